/*
 * Drives an invoice-line form whose product comes from a lazily loaded picker rather than a
 * preloaded list. Quantity, price, unit and description are bound two-way to a
 * FacturaConceptosEditableModel created in the constructor. initialize sets those bindings, the
 * zero-price highlight, the pickers and a read-only tax table, and it sets the validators on a
 * later pulse. This form has no stock display, no price-permission check and no way to delete
 * taxes. save and formValidation only delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledLazyAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.FacturaConceptosEditableModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

public class FacturaConceptosEditableController extends PaneController<FacturaConceptosEditableModel> {

	@FXML
	private LabeledLazyAutoComplete<ProductoVentaVO> producto;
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
	private FTableView<ProductoImpuestoTO> impuestos;

	public FacturaConceptosEditableController() {
		super(new FacturaConceptosEditableModel());
	}

	@FXML
	public void initialize() {
		cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());
		// The quantity formatter is shared two-way with the model, as are the text values.
		cantidad.textFormatterProperty().bindBidirectional(model.formatterProperty());
		precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalConverter());
		unidad.textProperty().bindBidirectional(model.unidadProperty());
		descripcion.textProperty().bindBidirectional(model.descripcionProperty());
		descripcion.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(descripcion));
		
		// compareTo treats 0 and 0.00 alike as zero; a null price clears the red background.
		model.precioProperty().addListener((observable, oldValue, newValue) -> {
			if(newValue != null && newValue.compareTo(BigDecimal.ZERO) == 0)
				precio.setStyle("-fx-control-inner-background: tomato;");
			else
				precio.setStyle("");	
		});

		// The lazy picker gets both the model's product and category properties from
		// CommonSelectors.
		CommonSelectors.configureLazyProductosVenta(producto, model.productoProperty(), model.categoriaProperty());
		// Focus moves to quantity after the current event finishes.
		producto.setCallback(() -> {
			Platform.runLater(() -> cantidad.requestFocus());
		});

		CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), () -> producto.requestFocus());

		// Three display-only columns, tax type, tax name and rate; the rate is printed with
		// Formatter.DECIMAL_FORMAT.
		TableColumn tiColumn = new ColumnBuilder<ProductoImpuestoTO, String>("Tipo Impuesto")
				.getter(x -> x.getTipoImpuesto().getString()).width(150d).build();
		TableColumn imColumn = new ColumnBuilder<ProductoImpuestoTO, String>("Impuesto")
				.getter(x -> x.getImpuesto().getImpuesto()).width(300d).build();
		TableColumn taColumn = new ColumnBuilder<ProductoImpuestoTO, String>("Tasa")
				.getter(x -> Formatter.DECIMAL_FORMAT.format(x.getImpuesto().getTasa())).width(150d).build();
		impuestos.getColumns().addAll(tiColumn, imColumn, taColumn);
		// The wrapping property makes the table show the model's tax list itself.
		impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));

		// Validator visuals and the first focus wait for a later pulse, so they run after
		// initialize has finished.
		Platform.runLater(() -> {
			visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true);
			producto.setValidator(model.getProductoValidator(), visualizer);
			producto.requestFocus();
		});
	}

	/**
	 * Executes the model's save command.
	 */
	public void save() {
		model.getSaveCommand().execute();
	}

	/**
	 * Returns the model's own validation status.
	 */
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}
