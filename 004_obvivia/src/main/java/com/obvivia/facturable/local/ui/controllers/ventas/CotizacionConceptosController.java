/*
 * Edits one concept line of a quotation against a CotizacionConceptosModel. The line covers
 * product and category pickers, cantidad, descripcion, precio, existencia, and a taxes table. The
 * product autocomplete gets its data from a cached lazy loader, which receives the model's
 * category, price-list id, currency and exchange rate. Listeners paint precio and existencia red
 * whenever either is exactly zero. Validation display is attached after loading through runLater.
 * save and formValidation delegate to the model's save command and validation.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ImagenHelper;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.ventas.CotizacionConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class CotizacionConceptosController extends PaneController<CotizacionConceptosModel> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    @FXML
    private LabeledAutoComplete2<ProductoBasePE> producto;

    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;

    @FXML
    private TextField cantidad;

    @FXML
    private TextArea descripcion;

    @FXML
    private TextField precio;

    @FXML
    private FTableView<ProductoImpuestoTO> impuestos;

    @FXML
    private LabeledLabel existencia;

    @FXML
    private Button btnRender;


    public CotizacionConceptosController() {
        super(new CotizacionConceptosModel());
    }

    @FXML
    public void initialize() {
        this.cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalStringConverter());
        // The field's TextFormatter is linked to the model's formatter property, so the model
        // supplies the input rules for cantidad.
        this.cantidad.textFormatterProperty().bindBidirectional(model.formatterProperty());
        this.precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
        this.descripcion.textProperty().bindBidirectional(model.descripcionProperty());
        // Existencia is display-only; its label follows the model's stock value as plain decimal
        // text.
        this.existencia.bind(model.existenciaProperty(),new BigDecimalStringConverter());

        // The price field stays editable only when the "pedidos.conceptos.historico" session
        // setting is true; otherwise the user cannot type a price.
        if(!SessionHelper.getConfiguracionAsBool("pedidos.conceptos.historico")) this.precio.setDisable(true);

        this.btnRender.setGraphic(Glyph.create("FontAwesome|FILE_PHOTO_ALT").color(Color.WHITE));
        // Shows the current product's image. The null check covers the handler even though the
        // button is already disabled while there is no product.
        this.btnRender.setOnAction(event -> {
            if (model.getProducto() != null) {
                ImagenHelper.showImage(model.getProducto().getImagen());
            }
        });
        this.btnRender.setTooltip(new Tooltip("Mostrar imagen"));
        this.btnRender.disableProperty().bind(model.productoProperty().isNull());


        // Picking a product from the autocomplete moves focus to cantidad. The price-list id is
        // passed both to the loader and to the selector setup.
        CommonSelectors.configureProductosBasePE(producto, "autocomplete.productos.pedidos", LazyLoaders.productoPELoaderWithCache(model.categoriaProperty(), model.getIdListaPrecio(),model.monedaProperty(), model.tipoCambioProperty()), model.productoBaseProperty(), () -> cantidad.requestFocus(), ProductoBase::getProducto, model.getIdListaPrecio());
        // Choosing a category sends focus back to the product picker.
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());

        // The check uses compareTo rather than equals, so 0.00 counts as zero and turns the field
        // tomato. A null or non-zero price clears the style.
        model.precioProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue!=null && newValue.compareTo(BigDecimal.ZERO) == 0){
                precio.setStyle("-fx-control-inner-background: tomato;");
            }else {
                precio.setStyle("");
            }
        });
        // Same rule for stock: exactly zero, e.g. 0.000, highlights the label, and anything else
        // resets it.
        model.existenciaProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue!=null && newValue.compareTo(BigDecimal.ZERO) == 0){
                existencia.setAllStyle("-fx-background-color: tomato;");
            }else {
                existencia.setAllStyle("");
            }
        });


        this.impuestos.getColumns().addAll(CommonSelectors.buildProductoImpuestoColumns());
        // The table is backed by the model's own impuestos list, so changes the model makes to
        // that list show up in the rows.
        this.impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));

        // The validation visualizer, the product validator and the initial focus are set up in
        // runLater, after initialize returns. The code relies on the inherited visualizer only
        // inside this deferred block.
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
            producto.setValidator(model.getProductoValidator(), visualizer);
            producto.requestFocus();
        });
    }

    /**
     * Lets an enclosing screen put the cursor back on the product picker, for example before
     * entering another line.
     */
    public void focus(){
        producto.requestFocus();
    }

    /**
     * Saving is done entirely by the model's save command. The controller adds no checks of its
     * own.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
