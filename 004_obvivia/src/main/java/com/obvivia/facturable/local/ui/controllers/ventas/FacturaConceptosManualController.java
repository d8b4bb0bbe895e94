/*
 * Drives a free-form invoice-line form with no product lookup. Quantity, price and description
 * text, plus a unit combo box, are bound two-way to a FacturaConceptosManualModel created in the
 * constructor. Taxes are shown as ImpuestoConceptoDTO rows in a read-only table.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.KeyUtils;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.models.ventas.FacturaConceptosManualModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

public class FacturaConceptosManualController extends PaneController<FacturaConceptosManualModel> {

	@FXML
	private TextField cantidad;
	@FXML
	private ComboBox<UnidadTO> unidad;
	@FXML
	private TextArea descripcion;
	@FXML
	private TextField precio;
	@FXML
	private FTableView<ImpuestoConceptoDTO> impuestos;

	public FacturaConceptosManualController() {
		super(new FacturaConceptosManualModel());
	}

	@FXML
	public void initialize() {
		cantidad.textProperty().bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());
		// Unlike the catalogue forms, quantity gets a fresh decimal formatter from Formatter
		// instead of one held by the model.
		cantidad.setTextFormatter(Formatter.getDecimalFormater());
		precio.textProperty().bindBidirectional(model.precioProperty(), new BigDecimalConverter());
		unidad.valueProperty().bindBidirectional(model.unidadProperty());
		// The converter shows each unit by its unit text; it is built with the model's unit list
		// as well.
		unidad.setConverter(StringConverterUtil.createConverter(UnidadTO::getunidad, model.getUnidades()));
		// The combo's items come from the model's unit list through a wrapping property.
		unidad.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getUnidades()));
		descripcion.textProperty().bindBidirectional(model.descripcionProperty());
		descripcion.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(descripcion));

		// Three display-only columns are set: tax type, tax name and rate, with the rate printed
		// through Formatter.DECIMAL_FORMAT.
		TableColumn tiColumn = new ColumnBuilder<ImpuestoConceptoDTO, String>("Tipo Impuesto")
				.getter(x -> x.getTipoImpuesto().getString()).width(150d).build();
		TableColumn imColumn = new ColumnBuilder<ImpuestoConceptoDTO, String>("Impuesto")
				.getter(ImpuestoConceptoDTO::getImpuesto).width(300d).build();
		TableColumn taColumn = new ColumnBuilder<ImpuestoConceptoDTO, String>("Tasa")
				.getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTasa())).width(150d).build();
		impuestos.getColumns().addAll(tiColumn, imColumn, taColumn);
		impuestos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getImpuestos()));

		// Only the quantity validation visuals are attached on a later pulse; no control is given
		// initial focus.
		Platform.runLater(
				() -> visualizer.initVisualization(model.getCantidadValidator().getValidationStatus(), cantidad, true));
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
