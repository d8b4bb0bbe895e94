/*
 * Edits a poliza type: key, SAT type and description are bound to the model and locked while the
 * model is not editable. Validators for the key and the type are attached, and focus is moved to
 * the key, only after initialize has returned.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.enums.TipoSAT;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.contabilidad.TipoPolizaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class TipoPolizaController extends PaneController<TipoPolizaModel> {
	@FXML
	private LabeledText clave;
	@FXML
	private LabeledCombo<TipoSAT> tipo;
	@FXML
	private LabeledText descripcion;
	
	public TipoPolizaController() {
		super(new TipoPolizaModel());
	}
	
	@FXML
	public void initialize() {
		
		
		clave.valueProperty().bindBidirectional(model.claveProperty());
		descripcion.valueProperty().bindBidirectional(model.descripcionProperty());
		
		clave.disableProperty().bind(model.editableProperty().not());
		descripcion.disableProperty().bind(model.editableProperty().not());
		tipo.disableProperty().bind(model.editableProperty().not());
		
		tipo.bind(this.model.getTiposPoliza(), model.tipoProperty(), TipoSAT::getNombre);
		
		// Runs later on the FX thread, after initialize and the FXML load finish, when the pane
		// can already be part of a scene so the focus request and validator visuals can take
		// effect; visualizer comes from PaneController.
		Platform.runLater(() -> {
			clave.setValidator(model.getClaveValidator(), visualizer);
			tipo.setValidator(model.getTipoValidator(), visualizer);
			
			clave.requestFocus();
		});
	}
	
	@Override
	public void save() {
		model.getSaveCommand().execute();
	}
	
	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}
