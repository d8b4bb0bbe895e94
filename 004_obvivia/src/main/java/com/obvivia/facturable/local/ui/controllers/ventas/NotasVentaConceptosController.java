/*
 * Edits one concept line of a note and binds its controls to a NotasVentaConceptosModel, following
 * the same model-centred pattern. Choosing a category moves focus to the product autocomplete, and
 * choosing a product moves focus to quantity. Quantity, price and description are bound two-way,
 * and stock, the price warning and the image button follow model state. Whether price can be
 * edited depends on a session configuration flag. The tax table shows the model's tax list and has
 * no delete column. Validation is attached on a later UI pulse, and save and formValidation are
 * handed to the model.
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
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ImagenHelper;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.ventas.NotasVentaConceptosModel;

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

public class NotasVentaConceptosController extends PaneController< NotasVentaConceptosModel > {
  private final IProductoService productoService = BeanUtil.getBean( IProductoService.class );
  @FXML
  private LabeledAutoComplete2< ProductoBasePE > producto;
  @FXML
  private LabeledAutoComplete< TipoProductoTO > categoria;
  @FXML
  private TextField cantidad;
  @FXML
  private TextArea descripcion;
  @FXML
  private TextField precio;
  @FXML
  private FTableView< ProductoImpuestoTO > impuestos;
  @FXML
  private LabeledLabel existencia;
  @FXML
  private LabeledLabel wrnPrecio;
  @FXML
  private Button btnRender;

  public NotasVentaConceptosController() {
    super( new NotasVentaConceptosModel() );
  }

  @FXML
  public void initialize() {
    // BigDecimalStringConverter turns empty text into null in the model. The decimal TextFormatter
    // installed next restricts what can be typed into the field.
    cantidad.textProperty().bindBidirectional( model.cantidadProperty(), new BigDecimalStringConverter() );
    cantidad.setTextFormatter( Formatter.getDecimalFormater() );
    precio.textProperty().bindBidirectional( model.precioProperty(), new BigDecimalStringConverter() );
    descripcion.textProperty().bindBidirectional( model.descripcionProperty() );
    // Stock is read-only here; the model supplies it and the label only renders it as text.
    existencia.bind( model.existenciaProperty(), new BigDecimalStringConverter() );
    // The configuration flag is read only once, during initialization. Price stays locked unless
    // "ventas.conceptos.historico" is true, and both branches set the state explicitly.
    if ( !SessionHelper.getConfiguracionAsBool( "ventas.conceptos.historico" ) ) {
      precio.setDisable( true );
    } else {
      precio.setDisable( false );
    }
    // The loader is filtered by the model's category, price-list id, currency and exchange rate.
    // The selection lands in productoBaseProperty, and focus then jumps to quantity.
    CommonSelectors.configureProductosBasePE( producto, "autocomplete.productos.notas",
        LazyLoaders.productoPELoaderWithCache( model.categoriaProperty(), model.getIdListaPrecio(),
            model.monedaProperty(), model.tipoCambioProperty() ), model.productoBaseProperty(),
        () -> cantidad.requestFocus(), ProductoBase::getProducto, model.getIdListaPrecio() );
    CommonSelectors.configureCategorias( categoria, model.categoriaProperty(), () -> producto.requestFocus() );
    // Zero is tested with compareTo, so "0" and "0.00" are both highlighted. Null clears the
    // style. Only changes after registration trigger this listener.
    model.precioProperty().addListener( (observable, oldValue, newValue) -> {
      if ( newValue != null && newValue.compareTo( BigDecimal.ZERO ) == 0 ) {
        precio.setStyle( "-fx-control-inner-background: tomato;" );
      } else {
        precio.setStyle( "" );
      }
    } );
    // Highlights the stock label when stock becomes zero at any scale, and clears the highlight
    // for null or nonzero values.
    model.existenciaProperty().addListener( (observable, oldValue, newValue) -> {
      if ( newValue != null && newValue.compareTo( BigDecimal.ZERO ) == 0 ) {
        existencia.setAllStyle( "-fx-background-color: tomato;" );
      } else {
        existencia.setAllStyle( "" );
      }
    } );
    wrnPrecio.setAllStyle( "-fx-background-color: gold;" );
    // The warning is shown only while the model reports a price above cost.
    wrnPrecio.visibleProperty().bind( model.precioMayorCostoProperty() );
    btnRender.setGraphic( Glyph.create( "FontAwesome|FILE_PHOTO_ALT" ).color( Color.WHITE ) );
    btnRender.setTooltip( new Tooltip( "Mostrar imagen" ) );
    // The null check guards the action in addition to the disable binding on the next line.
    btnRender.setOnAction( event -> {
      if ( model.getProducto() != null ) {
        ImagenHelper.showImage( model.getProducto().getImagen() );
      }
    } );
    btnRender.disableProperty().bind( model.productoProperty().isNull() );
    impuestos.getColumns().addAll( CommonSelectors.buildProductoImpuestoColumns() );
    // The table edits the model's own tax list through the SimpleListProperty wrapper.
    impuestos.itemsProperty().bindBidirectional( new SimpleListProperty<>( model.getImpuestos() ) );
    // Runs after initialize returns, so the visualizer decorates the quantity field and the
    // product validator is attached before focus lands on product.
    Platform.runLater( () -> {
      visualizer.initVisualization( model.getCantidadValidator().getValidationStatus(), cantidad, true );
      producto.setValidator( model.getProductoValidator(), visualizer );
      producto.requestFocus();
    } );
  }

  public void focus() {
    producto.requestFocus();
  }

  public void save() {
    model.getSaveCommand().execute();
  }

  public ValidationStatus formValidation() {
    return model.formValidation();
  }
}
