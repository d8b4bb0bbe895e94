/*
 * Binds a concept-entry pane (product, category, quantity, unit, description, identification) to a
 * TrasladoConceptosModel and guides focus through it. Choosing a category moves focus to the
 * product field, and choosing a product moves it to the quantity field. Validators and the first
 * focus are applied after initialization. save and formValidation delegate to the model's save
 * command and form validation.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.local.ui.converters.ProductoBaseCbxConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.TrasladoConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

public class TrasladoConceptosController extends PaneController<TrasladoConceptosModel>{
	
	@FXML private LabeledAutoComplete<ProductoBase> producto;
	@FXML private LabeledAutoComplete<TipoProductoTO> categoria;
	@FXML private TextField cantidad;
	@FXML private TextField unidad;
	@FXML private TextArea descripcion;
	@FXML private LabeledText identificacion;

	
	public TrasladoConceptosController() {
		super(new TrasladoConceptosModel());
	}

	@FXML 
	public void initialize(){
		// Quantity text is converted to and from the model's number through BigDecimalConverter,
		// and the field's formatter is shared with the model through a bidirectional binding.
		cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());				
		cantidad.textFormatterProperty().bindBidirectional(model.formatterProperty());
		unidad.textProperty().bindBidirectional(model.unidadProperty());
		descripcion.textProperty().bindBidirectional(model.descripcionProperty());
		// An event filter sees key presses before the text area handles them, and
		// KeyUtils.tabHandler is given this area.
		descripcion.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(descripcion));
		identificacion.bindBidirectional(model.noIdentificacionProperty());
		
		// A product matches when the typed text occurs in its code or its product name, ignoring
		// case, so typing "ab" matches a code "XAB-1".
		producto.bind(model.getProductos(), model.productoBaseProperty(), new ProductoBaseCbxConverter(), (vo, str) -> vo.getCodigo().toLowerCase().contains(str.toLowerCase()) || vo.getProducto().toLowerCase().contains(str.toLowerCase()), CommonSelectors.buildProductoBaseColumns());		
		// Focus moves to the quantity on a later FX pulse, after the autocomplete has finished
		// handling the selection.
		producto.setCallback(() -> Platform.runLater(() -> cantidad.requestFocus()));
		CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());
		
		// Deferred so that validators and the initial focus are applied after initialize returns.
		Platform.runLater(() -> {			
			visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
			producto.setValidator(model.getProductoValidator(), visualizer);
			producto.requestFocus();		
		});
	}
	
	public void save() {
		model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
	
	public void focus() {
		producto.requestFocus();
	}
}
