/*
 * Edit pane for one freight record: name, clave and price text fields, a zone choice and a product
 * autocomplete, each bound to a FletesPaneModel property. Price text goes through a BigDecimal
 * converter and a decimal text formatter. Only name, price and product get validators, attached in
 * a deferred step. Save runs the model's save command.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.converters.ProductoCbxConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.FletesPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.function.Function;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class FletesPaneController extends PaneController<FletesPaneModel> {
	
	@FXML private LabeledText nombre;
	@FXML private LabeledText clave;
	@FXML private LabeledChoice<ZonaTO> zona;
	@FXML private LabeledText precio;
	@FXML private LabeledAutoComplete<ProductoVentaVO> producto;
	
	public FletesPaneController() {
		super(new FletesPaneModel());
	}
	
	@FXML
	public void initialize() {
		
		// The nombre field is bound to the model's descripcion property, not to a property called
		// nombre.
		nombre.bindBidirectional(model.descripcionProperty());
		clave.bindBidirectional(model.claveProperty());
		
		zona.bind(model.getZonas(), model.zonaProperty(), ZonaTO::getNombre);
		
		// Text and BigDecimal convert both ways through BigDecimalConverter. The text formatter
		// from Formatter shapes what is typed.
		precio.bindBidirectional(model.precioProperty(), new BigDecimalConverter());
		precio.setTextFormatter(Formatter.getDecimalFormater());
		
		// The converter resolves typed text against the model's product list.
		// ProductoVentaVO::getProducto supplies each item's display text, and CommonSelectors
		// supplies the popup columns.
		producto.bind(model.getProductos(), model.productoProperty()
				, new ProductoCbxConverter(model.getProductos())
				, (Function<ProductoVentaVO, String>) ProductoVentaVO::getProducto
				, CommonSelectors.buildProductoColumns());
		
		// Only nombre, precio and producto get validators here, so clave and zona carry no visual
		// validation from this pane.
		Platform.runLater(() -> {
			nombre.setValidator(model.getNombreValidator(), visualizer);
			precio.setValidator(model.getPrecioValidator(), visualizer);
			producto.setValidator(model.getProductoValidator(), visualizer);
			nombre.requestFocus();
		});
	}
	
	public void save() {
		model.getSaveCommand().execute();
	}

	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}
