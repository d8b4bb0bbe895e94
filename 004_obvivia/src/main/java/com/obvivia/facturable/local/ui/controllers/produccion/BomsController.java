/*
 * Binds a bill-of-materials form to its BomsModel. The header holds a name, a comment, a finished
 * product and its quantity, and an entry row holds a component, supplier, quantity, cost and
 * waste. The Add button turns the entry row into a line in the model's component list.
 * Autocomplete callbacks move focus along the row, so keyboard entry flows from field to field.
 * The search panel gets a product filter and result columns, and the lines table shows the model's
 * component list with a per-row delete column.
 */
package com.obvivia.facturable.local.ui.controllers.produccion;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.produccion.BomsModel;
import com.obvivia.facturable.produccion.model.Bom;
import com.obvivia.facturable.produccion.model.ComponenteBom;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class BomsController extends FormController<BomsModel, Bom> {

    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledText comentario;
    @FXML
    private LabeledAutoComplete<ProductoCatalogoVO> producto;
    @FXML
    private LabeledText cantidad;
    @FXML
    private LabeledText cantidadComp;
    @FXML
    private LabeledText costoComp;
    @FXML
    private LabeledText mermaComp;
    @FXML
    private LabeledAutoComplete<ProductoCatalogoVO> componente;
    @FXML
    private LabeledAutoComplete<ProveedorVO> proveedor;
    @FXML
    private FTableView<ComponenteBom> partidas;
    @FXML
    private Button btnAdd;
    @FXML
    private LabeledAutoComplete<ProductoCatalogoVO> ffproducto;


    public BomsController() {
        // Gives FormController a new BomsModel plus two string keys. The same "mule" key is also
        // used below to load the tooltip text through RB.
        super(new BomsModel(), "mule", "bom");
    }

    @Override
    public void initialize() {
        // The parent setup runs first; model, base and visualizer used below are inherited from
        // FormController.
        super.initialize();
        nombre.bindBidirectional(model.nombreProperty());
        comentario.bindBidirectional(model.comentarioProperty());
        // Suggestions come from the model's product list and the selection is bound to
        // productoProperty. Typed text is resolved back to a product by name within the same list.
        // Each item is formatted as "[code] name", so code A1 named Tornillo reads "[A1]
        // Tornillo"; the popup shows the code and name columns.
        producto.bind(
                model.getProductos(),
                model.productoProperty(),
                StringConverterUtil.createConverter(ProductoCatalogoVO::getProducto, model.getProductos()),
                x -> String.format("[%s] %s", x.getCodigo(), x.getProducto()),
                new ColumnBuilder<ProductoCatalogoVO, String>("Código")
                        .getter(ProductoCatalogoVO::getCodigo)
                        .width(100)
                        .build(),
                new ColumnBuilder<ProductoCatalogoVO, String>("Producto")
                        .getter(ProductoCatalogoVO::getProducto)
                        .width(200)
                        .build()
        );
        // After a product is chosen, focus moves to its quantity so the header can be filled
        // without the mouse.
        producto.setCallback(() -> cantidad.requestFocus());
        producto.setValidator(model.getProductoValidator(), visualizer);
        // The converter maps between the text and the model's BigDecimal, while the decimal text
        // formatter limits what can be typed.
        cantidad.bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
        cantidad.setValidator(model.getCantidadValidator(), visualizer);
        // Add is enabled only while the model's add validator reports valid, so agregaPartida is
        // reachable from the UI only with a valid entry row.
        btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // Enter fires Add only outside search mode, so pressing Enter during a search does not
        // append a line.
        btnAdd.defaultButtonProperty().bind(base.modoBusquedaProperty().not());
        // Order matters: the line is appended from the current component fields before
        // clearComponente empties them. Focus is requested through runLater so it lands after the
        // current action event has been handled.
        btnAdd.setOnAction(event -> {
            model.agregaPartida();
            model.clearComponente();
            Platform.runLater(() -> producto.requestFocus());
        });
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // Unlike the header product, suggestions here come from getProdComponentes, while typed
        // text is still resolved against getProductos.
        componente.bind(
                model.getProdComponentes(),
                model.componenteProperty(),
                StringConverterUtil.createConverter(ProductoCatalogoVO::getProducto, model.getProductos()),
                x -> String.format("[%s] %s", x.getCodigo(), x.getProducto()),
                new ColumnBuilder<ProductoCatalogoVO, String>("Código")
                        .getter(ProductoCatalogoVO::getCodigo)
                        .width(100)
                        .build(),
                new ColumnBuilder<ProductoCatalogoVO, String>("Producto")
                        .getter(ProductoCatalogoVO::getProducto)
                        .width(200)
                        .build()
        );
        // Focus chain for the entry row: component, then supplier, then component quantity.
        componente.setCallback(() -> proveedor.requestFocus());
        componente.setValidator(model.getComponenteValidator(), visualizer);
        CommonSelectors.configureProveedoresAutocomplete(proveedor, model.getProveedores(),
                model.proveedorProperty());
        proveedor.setCallback(() -> cantidadComp.requestFocus());
        cantidadComp.bindBidirectional(model.cantidadCompProperty(), new BigDecimalConverter());
        cantidadComp.setTextFormatter(Formatter.getDecimalFormater());
        cantidadComp.setValidator(model.getCantCompValidator(), visualizer);
        // Cost and waste are converted and formatted like quantity but get no validator, so they
        // do not take part in field-level validation here.
        costoComp.bindBidirectional(model.costoCompProperty(), new BigDecimalConverter());
        costoComp.setTextFormatter(Formatter.getDecimalFormater());
        mermaComp.bindBidirectional(model.mermaCompProperty(), new BigDecimalConverter());
        mermaComp.setTextFormatter(Formatter.getDecimalFormater());
        // Both helpers run after the field bindings, and each adds columns to an existing table.
        initSearch();
        initConceptos();
    }

    private void initSearch() {
        // The search filter shows only the product name, not the "[code] name" form used in the
        // form fields.
        this.ffproducto.bind(this.model.getProductos(), this.model.fproductoProperty(),
                StringConverterUtil.createConverter(ProductoCatalogoVO::getProducto, this.model.getProductos()),
                ProductoCatalogoVO::getProducto,
                new ColumnBuilder<ProductoCatalogoVO, String>("Código").getter(ProductoCatalogoVO::getCodigo).width(100)
                        .build(),
                new ColumnBuilder<ProductoCatalogoVO, String>("Producto").getter(ProductoCatalogoVO::getProducto)
                        .width(200).build());
        TableColumn<Bom, String> sfocCol = new ColumnBuilder<Bom, String>("Folio", "id")
                .width(100.0)
                .build();
        TableColumn<Bom, String> sfecCol = new ColumnBuilder<Bom, String>("Nombre", "nombre")
                .width(200.0)
                .build();
        // Each cell scans the whole product list for the Bom's productoId. The lookup falls back
        // to a new ProductoCatalogoVO when no product matches.
        TableColumn<Bom, String> scomCol = new ColumnBuilder<Bom, String>("Producto")
                .getter(z -> this.model.getProductos().stream()
                        .filter(y -> z.getProductoId() == y.getIdProducto())
                        .findFirst()
                        .orElse(new ProductoCatalogoVO()).getProducto())
                .width(250.0)
                .build();
        TableColumn<Bom, String> stiCol = new ColumnBuilder<Bom, String>("Cantidad")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad()))
                .width(200)
                .build();
        // The columns are appended to the base's shared results table, which FormController owns.
        this.base.getResultados().getColumns().addAll(sfocCol, sfecCol, scomCol, stiCol);
    }

    private void initConceptos() {
        TableColumn<ComponenteBom, String> dvdescCol = new ColumnBuilder<ComponenteBom, String>("Producto",
                "descripcion")
                .width(450.0)
                .build();
        // Product and supplier names are resolved per cell by a linear scan of the model's lists.
        // Product names come from getProdComponentes, not getProductos.
        partidas.getColumns().addAll(
                new ColumnBuilder<ComponenteBom, String>("Producto").width(350.00)
                        .getter(z -> this.model.getProdComponentes().stream()
                                .filter(y -> z.getProductoId() == y.getIdProducto())
                                .findFirst()
                                .orElse(new ProductoCatalogoVO()).getProducto()).build(),
                new ColumnBuilder<ComponenteBom, String>("Proveedor").width(450.00)
                        .getter(z -> this.model.getProveedores().stream()
                                .filter(y -> z.getProveedorId() == y.getIdProveedor())
                                .findFirst()
                                .orElse(new ProveedorVO()).getRazonSocial()).build(),
                new ColumnBuilder<ComponenteBom, String>("Cantidad").width(150.0)
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).build(),
                new ColumnBuilder<ComponenteBom, String>("Merma").width(150.0)
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getMerma())).build(),
                new ColumnBuilder<ComponenteBom, String>("Costo").width(150.0)
                        .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCosto())).build(),
                // removes the component at the row's index from the model
                TableViewHelper.<ComponenteBom>generaDeleteColumn((item, index) -> {
                    // intValue() selects List.remove(int), so the row is removed by position
                    // rather than by equality; clicking delete on the third row removes index 2.
                    this.model.getComponentes().remove(index.intValue());
                    return item;
                })
        );
        // Wrapping the model's list in a property makes the table display that same list, so lines
        // added by agregaPartida and removed by the delete column show up at once.
        partidas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getComponentes()));
    }
}
