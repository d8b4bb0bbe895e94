/*
 * Edits a product's sales presentations and their per-list prices. A form of text, checkbox and
 * unit fields is bound to PresentacionesVentaModel. The add button appends a presentation to the
 * model's list, which fills the presentaciones table. A second form built in initPrecios adds
 * price-list entries to the model's price list, shown in tvPrecios. Presentation rows are
 * soft-deleted, greyed out when inactive, and removed from the list while being edited. Price rows
 * are removed outright. The add button is enabled only while the model's add validator passes.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.productos.PresentacionesVentaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class PresentacionesVentaController 
extends PaneController<PresentacionesVentaModel> {
    @FXML private LabeledText nombre;
    @FXML private LabeledText codigo;
    @FXML private LabeledText cbarras;
    @FXML private LabeledText factor;
    @FXML private LabeledText costo;
    @FXML private LabeledText peso;
    @FXML private LabeledCheckbox campo;
    @FXML private LabeledChoice<UnidadTO> unidad;
    @FXML private FTableView<ProductoTO> presentaciones;
    @FXML private Button btnAdd;
    @FXML private Label mensaje;
    //precios
    @FXML private Button btnAddPrecio;
    @FXML private LabeledAutoComplete<ListaPrecioTO> listaPrecio;
    @FXML private LabeledText precio;
    @FXML private LabeledChoice<TipoMargenPrecio> tipoPrecio;
    @FXML private FTableView<ListaPrecioProductoVO> tvPrecios;

    public PresentacionesVentaController() {
        super(new PresentacionesVentaModel());
    }

    @FXML
    public void initialize() {
        // On every list change the row factory is reinstalled so rows reflect the activo flag,
        // greying and disabling inactive ones. If the unit validator has errors, the first message
        // is copied into mensaje. The text is never cleared here; the visibility binding below
        // hides it once validation passes.
        model.getLista().addListener(new ListChangeListener<ProductoTO>() {
            @Override
            public void onChanged(Change<? extends ProductoTO> c) {
                presentaciones.setRowFactory(table -> new TableRow<ProductoTO>() {
                    @Override
                    protected void updateItem(ProductoTO item, boolean empty) {
                        super.updateItem(item, empty);
                        // empty is checked first so blank rows with a null item never reach
                        // isActivo().
                        if (empty || item.isActivo()) {
                            setStyle("");
                            setDisable(false);
                        } else {
                            setStyle("-fx-background-color: lightgrey;");
                            setDisable(true); 
                        }
                    }
                });
                ValidationStatus status = model.getUnidadVal().getValidationStatus();
                if (!status.getErrorMessages().isEmpty()) {
                    mensaje.setText(
                            status
                            .getErrorMessages()
                            .get(0)
                            .getMessage());
                }
            }
        });
        
        // The message label shows only while unit validation is failing.
        mensaje.visibleProperty()
            .bind(model.getUnidadVal().getValidationStatus().validProperty().not());
        nombre.bindBidirectional(model.nombreProperty());
        codigo.bindBidirectional(model.codigoProperty());
        cbarras.bindBidirectional(model.cbarrasProperty());
        // Barcode takes the numeric formatter; cost, factor and weight take the decimal one and
        // convert to BigDecimal.
        cbarras.setTextFormatter(Formatter.getNumericFormatter());
        costo.bindBidirectional(model.costoProperty(), new BigDecimalStringConverter());
        costo.setTextFormatter(Formatter.getDecimalFormater());
        factor.bindBidirectional(model.factorProperty(), new BigDecimalStringConverter());
        factor.setTextFormatter(Formatter.getDecimalFormater());
        peso.bindBidirectional(model.pesoProperty(), new BigDecimalStringConverter());
        peso.setTextFormatter(Formatter.getDecimalFormater());
        campo.bindBidirectional(model.campoProperty());

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.agregarPresentacion());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // Units are listed by their getunidad() text.
        unidad.bind(model.getUnidades(), model.unidadProperty(), UnidadTO::getunidad);
        
        // The price sub-form is wired before the presentation table's columns are added.
        initPrecios();

        TableColumn<ProductoTO, String> canColumn = new ColumnBuilder<ProductoTO, String>("Nombre")
                .getter(ProductoTO::getproducto)
                .width(250)
                .build();
        TableColumn<ProductoTO, String> mxColumn = new ColumnBuilder<ProductoTO, String>("Código")
                .getter(ProductoTO::getcodigo)
                .width(100)
                .build();
        TableColumn<ProductoTO, String> miColumn = new ColumnBuilder<ProductoTO, String>("C. Barras")
                .getter(ProductoTO::getCodigoBarras)
                .width(150)
                .build();
        TableColumn<ProductoTO, String> prColumn = new ColumnBuilder<ProductoTO, String>("Factor")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getFactorConversion()))
                .width(100)
                .build();
        TableColumn<ProductoTO, String> unColumn = new ColumnBuilder<ProductoTO, String>("Unidad")
                .getter(ProductoTO::getunidad)
                .width(100)
                .build();
        TableColumn<ProductoTO, String> cosColumn = new ColumnBuilder<ProductoTO, String>("Costo")
                .getter(x -> Formatter.MONEY_FORMAT.format(x.getCostoBase()))
                .width(100)
                .build();
        TableColumn<ProductoTO, String> pesColumn = new ColumnBuilder<ProductoTO, String>("Peso")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getPeso()))
                .width(100)
                .build();
        // Display order follows this list, not the declaration order: Nombre, Código, C. Barras,
        // Unidad, Factor, Costo, Peso, then the edit and delete actions.
        presentaciones.getColumns().addAll(
                canColumn,
                mxColumn,
                miColumn,
                unColumn,
                prColumn,
                cosColumn,
                pesColumn,
                TableViewHelper.<ProductoTO>generateEditColumn((to, idx) -> {
                    // Only active rows can be edited. The row is removed from the list before
                    // being handed to editarPresentacion, so it leaves the table while it is being
                    // edited.
                    if (to.isActivo()) {
                        model.getLista().remove(idx.intValue());
                        model.editarPresentacion(to);
                    }
                    return to;
                }),
                TableViewHelper.<ProductoTO> generaDeleteColumn((al, index) -> {
                    // Soft delete, as in the kit table: the row is marked inactive, then removed
                    // and re-inserted at the same index so the list fires a change and the
                    // listener redraws it greyed.
                    if (al.isActivo()) {
                        ProductoTO producto = model.getLista().get(index);
                        producto.setActivo(false);
                        model.getLista().remove(index.intValue());
                        model.getLista().add(index.intValue(),producto);
                    }
                    return al;
                }));
        // The table shows the model's own list through a SimpleListProperty wrapper.
        presentaciones.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));

        // Deferred until after initialize returns. After that, the add button is disabled while
        // the model's add validator is invalid.
        Platform.runLater(() -> {
            btnAdd.disableProperty().bind(model.getAddVal().getValidationStatus().validProperty().not());
        });

    }

    /**
     * Sets up the price sub-form: list selector, price type, amount, add button and the prices
     * table, all backed by the model's precios list.
     */
    private void initPrecios() {
        CommonSelectors.configureListasPrecioAutoComplete(
                listaPrecio, 
                model.getListasPrecio(), 
                model.selListaProperty());
        // Picking a price list moves focus straight to the amount field.
        listaPrecio.setCallback(() -> precio.requestFocus(), true);

        tipoPrecio.bind(
                model.getTiposPrecio(), 
                model.tipoPrecioProperty(), 
                TipoMargenPrecio::name);
        precio.bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());

        btnAddPrecio.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAddPrecio.setOnAction(event -> model.agregarPrecio());
        btnAddPrecio.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // Shows the list as "[id] name", for example id 3 and name "Mayoreo" become "[3] Mayoreo".
        TableColumn<ListaPrecioProductoVO, String> listaColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Lista")
                    .getter(x -> String.format(
                            "[%s] %s", 
                            x.getLista().getIdListaPrecio(), 
                            x.getLista().getNombre()))
                    .width(200)
                    .build();
        // The Precio column displays the stored margen value, formatted as a decimal; its meaning
        // depends on the Tipo Precio shown beside it.
        TableColumn<ListaPrecioProductoVO, String> precioColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Precio")
                .getter(c -> Formatter.DECIMAL_FORMAT.format(c.getMargen()))
                .width(120)
                .build();
        TableColumn<ListaPrecioProductoVO, String> tipoColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Tipo Precio")
                .getter(c -> c.getTipoMargen().name())
                .width(120)
                .build();
        
        tvPrecios.getColumns().addAll(
                listaColumn,
                tipoColumn,
                precioColumn,
                TableViewHelper.<ListaPrecioProductoVO> generaDeleteColumn((listaPrecioTO, index) -> {
                    model.getPrecios().remove(listaPrecioTO);
                    return listaPrecioTO;
                }));

        tvPrecios.itemsProperty().bindBidirectional(
                new SimpleListProperty<>(model.getPrecios()));
    }

    /**
     * Runs the model's save command.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Returns the model's form validation status.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
