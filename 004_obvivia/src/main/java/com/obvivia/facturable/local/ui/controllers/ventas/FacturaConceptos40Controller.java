/*
 * Drives the pane that captures one invoice line, or concept. It binds quantity, price, unit,
 * description, stock and tax object to `FacturaConceptos40Model`, and it highlights a zero price
 * or zero stock and a price above cost. It wires the product autocomplete and the category
 * selector so focus moves category, then product, then quantity. It also shows the product's taxes
 * in a table with a delete column. `save` and `formValidation` just pass through to the model, so
 * the caller goes through this controller to save the line or read its validation state.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ImagenHelper;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.ventas.FacturaConceptos40Model;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

/**
 * {@link FacturaConceptos40Controller} define el controlador FXML para el modulo de conceptos de una factura;
 * un controlador se asocia a un modelo para poder comunicarse con las otras capas.
 *
 * @see FacturaConceptos40Model
 */
public class FacturaConceptos40Controller extends PaneController<FacturaConceptos40Model> {
    
    /** Definici&oacute;n del widget producto. */
    @FXML
    private LabeledAutoComplete2<ProductoBasePE> producto;
    /** Definici&oacute;n del widget categoría. */
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    /** Definici&oacute;n del widget cantidad. */
    @FXML
    private TextField cantidad;
    /** Definici&oacute;n del widget unidad. */
    @FXML
    private TextField unidad;
    /** Definici&oacute;n del widget descripci&oacute;n. */
    @FXML
    private TextArea descripcion;
    /** Definici&oacute;n del widget precio. */
    @FXML
    private TextField precio;
    /** Definici&oacute;n del widget objeto de impuesto. */
    @FXML
    private LabeledText objetoImpuestos;
    /** Advertencia de existencia 0. */
    @FXML
    private LabeledLabel existencia;
    /** Advertencia de precio respecto al costo. */
    @FXML
    private LabeledLabel wrnPrecio;
    /** Definici&oacute;n del bot&oacute;n para mostrar la imagen del producto. */
    @FXML
    private Button btnRender;
    /** Definici&oacute;n del componente FxTable widget para el desgloce de los impuestos del producto. */
    @FXML
    private FTableView<ProductoImpuestoTO> impuestos;
    
    
    /**
     * Each pane gets a fresh model, so concept state is not shared between instances.
     */
    public FacturaConceptos40Controller(){
        super(new FacturaConceptos40Model());
    }
    
    
    @FXML
    public void initialize(){
        // The quantity text is converted to `BigDecimal` for the model.
        cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());
        // The formatter is bound to a model property, so the model can swap the allowed input
        // format at run time.
        cantidad.textFormatterProperty().bindBidirectional(model.formatterProperty());
        
        btnRender.setGraphic(Glyph.create("FontAwesome|FILE_PHOTO_ALT").color(Color.WHITE));
        // The null check keeps a click from reading an image when no product is chosen.
        btnRender.setOnAction(event -> {
            if(model.getProducto() != null){
                ImagenHelper.showImage(model.getProducto().getImagen());
            }
        });
        btnRender.setTooltip(new Tooltip("Mostrar imagen"));
        // The button stays disabled while there is no product, which matches the guard in the
        // action handler.
        btnRender.disableProperty().bind(model.productoProperty().isNull());
        
        precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalConverter());
        // Price editing needs both the `facturacion.conceptos.historico` setting and the
        // `FACTURACION_EDITAR_PRECIO` permission. This is checked once here, so a later change to
        // the session does not affect a pane that is already open.
        if(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico") && SessionHelper.hasPermiso(Permiso.FACTURACION_EDITAR_PRECIO)){
            precio.setDisable(false);
        }else{
            precio.setDisable(true);
        }
        unidad.textProperty().bindBidirectional(model.unidadProperty());
        
        descripcion.textProperty().bindBidirectional(model.descripcionProperty());
        // An event filter sees key presses before the `TextArea`'s own handlers, so the tab
        // handler gets Tab first.
        descripcion.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(descripcion));
        
        // The stock value is shown one way only, because the model owns it and the user cannot
        // edit it.
        existencia.bind(model.existenciaProperty(), new BigDecimalStringConverter());
        
        // A null tax object shows as empty text, and typed text is turned back into a tax object
        // through `ObjetoDeImpuesto.fromString`.
        objetoImpuestos.bindBidirectional(model.objetoImpuestoProperty(), new StringConverter<ObjetoDeImpuesto>() {
            @Override
            public String toString(ObjetoDeImpuesto o){
                if(o != null) return o.getClave();
                return "";
            }
            
            @Override
            public ObjetoDeImpuesto fromString(String s){
                return ObjetoDeImpuesto.fromString(s);
            }
        });
        
        
        // `compareTo` ignores scale, so both 0 and 0.00 turn the field tomato. `equals` would
        // treat those two values as different.
        model.precioProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0){
                precio.setStyle("-fx-control-inner-background: tomato;");
            }else{
                precio.setStyle("");
            }
        });
        // Zero stock is flagged the same way, and any other value, or null, clears the style.
        model.existenciaProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0){
                existencia.setAllStyle("-fx-background-color: tomato;");
            }else{
                existencia.setAllStyle("");
            }
        });
        // The gold style is set once, and only the label's visibility follows whether the price
        // exceeds the cost.
        wrnPrecio.setAllStyle("-fx-background-color: gold;");
        wrnPrecio.visibleProperty().bind(model.precioMayorCostoProperty());
        
        // Products are loaded lazily from the current category, price list, currency and exchange
        // rate. Once a product is chosen, focus jumps to quantity.
        CommonSelectors.configureProductosBasePE(producto,
                "autocomplete.productos.facturas",
                LazyLoaders.productoPELoaderWithCache(model.categoriaProperty(), model.getIdListaPrecio(),
                        model.monedaProperty(), model.tipoCambioProperty()),
                model.productoBaseProperty(),
                () -> cantidad.requestFocus(), ProductoBase::getProducto, model.getIdListaPrecio());
        // Choosing a category sends focus on to the product field.
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(),
                () -> producto.requestFocus());
        
        // The product's own tax list always loses the removed tax, while the table's list loses it
        // only when its id is positive.
        TableColumn<ProductoImpuestoTO, ?> delCol =
                TableViewHelper.generaDeleteColumn((imp, index) ->
                {
                    if(imp.getidImpuesto() > 0)
                        model.getImpuestos().remove(imp);
                    model.getProducto().getImpuestos().remove(imp);
                    return imp;
                }, x -> x.getidImpuesto() == null);
        
        impuestos.getColumns().addAll(CommonSelectors.buildProductoImpuestoColumns());
        impuestos.getColumns().add(delCol);
        // The table mirrors the model's tax list through the `SimpleListProperty` wrapper.
        impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));
    
        // These steps are deferred to a later turn of the FX thread, after `initialize` returns.
        // Quantity is a plain `TextField`, so its validation is hooked straight into `visualizer`.
        Platform.runLater(() -> {
            visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
            producto.setValidator(model.getProductoValidator(), visualizer);
            producto.requestFocus();
        });
    }
    
    /**
     * M&eacute;todo que solicita el foco para el producto.
     */
    public void focus(){
        // Lets the parent form send focus back to the product field, for example after a line is
        // added.
        producto.requestFocus();
    }
    
    
    /**
     * M&eacute;todo utilizado para que el comando encargado de 'guardar' el concepto pueda ser ejecutado.
     */
    public void save(){
        model.getSaveCommand().execute();
    }
    
    /**
     * M&eacute;todo utilizado para devolver el estatus de la validaci&oacute;n del formulario.
     * @return Estatus de validaci&oacute;n del formulario del concepto.
     */
    public ValidationStatus formValidation(){
        return model.formValidation();
    }
    
}
