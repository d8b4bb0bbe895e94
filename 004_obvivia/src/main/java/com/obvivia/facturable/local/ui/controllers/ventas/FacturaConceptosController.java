/*
 * Drives the form for adding one invoice line picked from the product catalogue. The quantity,
 * price, unit and description fields are bound two-way to a FacturaConceptosModel made in the
 * constructor, so the model holds every entered value. initialize wires those bindings, the red
 * highlights for zero values, the product and category pickers and the tax table with its delete
 * column. save, formValidation and focus then hand off to that model or control. The category
 * picker's callback moves focus to the product picker, whose callback moves it to quantity.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.converters.ProductoBaseCbxConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.FacturaConceptosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.util.converter.BigDecimalStringConverter;

public class FacturaConceptosController extends PaneController<FacturaConceptosModel> {

	@FXML
	private LabeledAutoComplete<ProductoBase> producto;
	@FXML
	private LabeledAutoComplete<TipoProductoTO> categoria;
	@FXML
	private TextField cantidad;
	@FXML
	private TextField unidad;
	@FXML
	private TextArea descripcion;
	@FXML
	private TextField precio;
	@FXML
	private LabeledLabel existencia;
	@FXML
	private FTableView<ProductoImpuestoTO> impuestos;

	public FacturaConceptosController() {
		super(new FacturaConceptosModel());
	}

	@FXML
	public void initialize() {
		cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());
		// The quantity field uses the TextFormatter held by the model, so the model decides which
		// input the field accepts.
		cantidad.textFormatterProperty().bindBidirectional(model.formatterProperty());
		precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalConverter());
		// Without the price-editing permission the field is only disabled; it stays bound, so
		// prices the model sets still show.
		if (!SessionHelper.hasPermiso(Permiso.FACTURACION_EDITAR_PRECIO))
			precio.setDisable(true);
		unidad.textProperty().bindBidirectional(model.unidadProperty());
		descripcion.textProperty().bindBidirectional(model.descripcionProperty());
		descripcion.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(descripcion));
		existencia.bind(model.existenciaProperty(), new BigDecimalStringConverter());
		
		// compareTo is used rather than equals so that any scale of zero is flagged: new
		// BigDecimal("0.00").equals(ZERO) is false, but compareTo returns 0. A null price clears
		// the style.
		model.precioProperty().addListener((observable, oldValue, newValue) -> {
			if(newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0)
				precio.setStyle("-fx-control-inner-background: tomato;");
			else
				precio.setStyle("");	
		});
		
		// Same zero test for stock, styled through setAllStyle on the labeled control.
		model.existenciaProperty().addListener((observable, oldValue, newValue) -> {
			if(newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0)
				existencia.setAllStyle("-fx-background-color: tomato;");
			else
				existencia.setAllStyle("");
		});
		
		// The filter matches case-insensitively on a substring of either the code or the name;
		// typing "ab" matches code "AB-10" or a name containing "Tabla".
		producto.bind(model.getProductos(), model.productoBaseProperty(), new ProductoBaseCbxConverter(),
				(vo, str) -> vo.getCodigo().toLowerCase().contains(str.toLowerCase())
						|| vo.getProducto().toLowerCase().contains(str.toLowerCase()),
				CommonSelectors.buildProductoBaseColumns());
		producto.setCallback(() -> {
			// runLater puts off the focus change until the current selection event has finished.
			Platform.runLater(() -> cantidad.requestFocus());
		});

		CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());

		// The delete action always removes the tax from the selected product's own list. It
		// removes it from the table's model list only when its id is above zero. The second
		// lambda, which tests for a null id, is passed to generaDeleteColumn.
		TableColumn delCol = TableViewHelper.<ProductoImpuestoTO>generaDeleteColumn((imp, index) -> {
			if (imp.getidImpuesto() > 0)
				model.getImpuestos().remove(imp);
			model.getProducto().getImpuestos().remove(imp);
			return imp;
		}, (x) -> x.getidImpuesto() == null);

		impuestos.getColumns().addAll(CommonSelectors.buildProductoImpuestoColumns());
		impuestos.getColumns().add(delCol);
		// The table is bound through a SimpleListProperty that wraps the model's list, so it shows
		// that list directly.
		impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));

		// The validation visuals, the product validator and the first focus are set on a later UI
		// pulse, after initialize returns.
		Platform.runLater(() -> {
			visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
			producto.setValidator(model.getProductoValidator(), visualizer);
			producto.requestFocus();
		});
	}

	/**
	 * Runs the model's save command; no validation is done here.
	 */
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
