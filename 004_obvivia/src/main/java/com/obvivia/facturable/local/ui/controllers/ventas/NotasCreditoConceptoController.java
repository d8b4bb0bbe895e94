/*
 * Edits one concept line and binds every form control to a NotasCreditoConceptoModel, so the model
 * holds all the state and the controller only wires it up. Category and product autocompletes
 * write their choices into model properties and pass focus along: category goes to product, and
 * product goes to quantity. Quantity, price, unit, description and tax object are bound two-way,
 * while stock and the price warning follow the model read-only. A table shows the model's tax
 * list, with a delete column. Validation decorations are attached on a later UI pulse, and save
 * and formValidation hand off to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ImagenHelper;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.ventas.NotasCreditoConceptoModel;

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

public class NotasCreditoConceptoController extends PaneController< NotasCreditoConceptoModel > {
  @FXML
  private LabeledAutoComplete2< ProductoBasePE > producto;
  @FXML
  private LabeledAutoComplete< TipoProductoTO > categoria;
  @FXML
  private TextField cantidad;
  @FXML
  private TextField unidad;
  @FXML
  private TextArea descripcion;
  @FXML
  private TextField precio;
  @FXML
  private LabeledText objetoImpuestos;
  @FXML
  private LabeledLabel existencia;
  @FXML
  private LabeledLabel wrnPrecio;
  @FXML
  private Button btnRender;
  @FXML
  private FTableView< ProductoImpuestoTO > impuestos;

  public NotasCreditoConceptoController() {
    super( new NotasCreditoConceptoModel() );
  }

  @FXML
  public void initialize() {
    // Quantity text is converted through BigDecimalConverter, and its TextFormatter is bound to
    // the model's formatter property, so the model decides which input the field accepts.
    cantidad.textProperty().bindBidirectional( model.cantidadProperty(), new BigDecimalConverter() );
    cantidad.textFormatterProperty().bindBidirectional( model.formatterProperty() );
    btnRender.setGraphic( Glyph.create( "FontAwesome|FILE_PHOTO_ALT" ).color( Color.WHITE ) );
    // The handler checks for a selected product because the action can still fire before the
    // disable binding below takes effect.
    btnRender.setOnAction( event -> {
      if ( model.getProducto() != null ) {
        ImagenHelper.showImage( model.getProducto().getImagen() );
      }
    } );
    btnRender.setTooltip( new Tooltip( "Mostrar imagen" ) );
    btnRender.disableProperty().bind( model.productoProperty().isNull() );
    precio.textProperty().bindBidirectional( model.precioProperty(), new BigDecimalConverter() );
    unidad.textProperty().bindBidirectional( model.unidadProperty() );
    descripcion.textProperty().bindBidirectional( model.descripcionProperty() );
    // An event filter sees each key press before the TextArea handles it, so KeyUtils.tabHandler
    // can act on it first.
    descripcion.addEventFilter( KeyEvent.KEY_PRESSED, KeyUtils.tabHandler( descripcion ) );
    existencia.bind( model.existenciaProperty(), new BigDecimalStringConverter() );
    // A null tax object shows as an empty string; typed text is parsed back through
    // ObjetoDeImpuesto.fromString.
    objetoImpuestos.bindBidirectional( model.objetoImpuestoProperty(), new StringConverter< ObjetoDeImpuesto >() {
      @Override
      public String toString( ObjetoDeImpuesto object ) {
        if ( object != null ) {
          return object.getClave();
        }
        return "";
      }

      @Override
      public ObjetoDeImpuesto fromString( String string ) {
        return ObjetoDeImpuesto.fromString( string );
      }
    } );
    // compareTo is used instead of equals so that any scale of zero counts as zero: new
    // BigDecimal("0.00").equals(ZERO) is false, but compareTo returns 0. A null price clears the
    // highlight. The listener only reacts to changes, so the value present at startup is not
    // styled.
    model.precioProperty().addListener( (observable, oldValue, newValue) -> {
      if ( newValue != null && newValue.compareTo( BigDecimal.ZERO ) == 0 ) {
        precio.setStyle( "-fx-control-inner-background: tomato;" );
      } else {
        precio.setStyle( "" );
      }
    } );
    // Stock of exactly zero, at any scale, turns the label background tomato; null or nonzero
    // clears it.
    model.existenciaProperty().addListener( (observable, oldValue, newValue) -> {
      if ( newValue != null && newValue.compareTo( BigDecimal.ZERO ) == 0 ) {
        existencia.setAllStyle( "-fx-background-color: tomato;" );
      } else {
        existencia.setAllStyle( "" );
      }
    } );
    // The gold style is set once, and the label's visibility then follows precioMayorCosto.
    wrnPrecio.setAllStyle( "-fx-background-color: gold;" );
    wrnPrecio.visibleProperty().bind( model.precioMayorCostoProperty() );
    // The lazy loader receives the model's category, price-list id, currency and exchange-rate
    // properties. The selection is written to productoBaseProperty, and the callback then moves
    // focus to quantity.
    CommonSelectors.configureProductosBasePE( producto, "autocomplete.productos.facturas",
        LazyLoaders.productoPELoaderWithCache( model.categoriaProperty(), model.getIdListaPrecio(),
            model.monedaProperty(), model.tipoCambioProperty() ), model
        .productoBaseProperty(), () -> cantidad.requestFocus(), ProductoBase::getProducto, model.getIdListaPrecio() );
    CommonSelectors.configureCategorias( categoria, model.categoriaProperty(), () -> producto.requestFocus() );
    // A row with a positive tax id is removed from the model's tax list. Every deleted row is
    // removed from the selected product's own tax list, so a product must be selected when this
    // runs. The comparison unboxes the id, so the handler depends on it being non-null. The second
    // argument receives the null-id test.
    final TableColumn delCol = TableViewHelper.generaDeleteColumn( (ProductoImpuestoTO imp, Integer index) -> {
      if ( imp.getidImpuesto() > 0 ) {
        model.getImpuestos().remove( imp );
      }
      model.getProducto().getImpuestos().remove( imp );
      return imp;
    }, x -> x.getidImpuesto() == null );
    impuestos.getColumns().addAll( CommonSelectors.buildProductoImpuestoColumns() );
    impuestos.getColumns().add( delCol );
    // Wrapping the model's observable list in a SimpleListProperty makes the table show and edit
    // that same list.
    impuestos.itemsProperty().bindBidirectional( new SimpleListProperty<>( model.getImpuestos() ) );
    // Deferring this until after initialize lets the quantity validation decoration and the
    // product validator attach to controls that are already laid out. Focus moves to product last.
    Platform.runLater( () -> {
      visualizer.initVisualization( model.getCantidadValidator().getValidationStatus(), cantidad, true );
      producto.setValidator( model.getProductoValidator(), visualizer );
      producto.requestFocus();
    } );
  }

  /**
   * Puts the cursor back in the product autocomplete, for example when the pane is shown again.
   */
  public void focus() {
    producto.requestFocus();
  }

  /**
   * Runs the model's save command; any validation is left to that command and to formValidation.
   */
  public void save() {
    model.getSaveCommand().execute();
  }

  public ValidationStatus formValidation() {
    return model.formValidation();
  }
}
