/*
 * Edit pane for a transport that binds the name text and a choice of transport type to
 * TrasportesPaneModel, then attaches their validators and focuses the name field. save and
 * formValidation pass straight through to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.ventas.TrasportesPaneModel;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class TrasportesPaneController extends PaneController<TrasportesPaneModel>{
	
	@FXML private LabeledText nombre;
	@FXML private LabeledChoice<TipoTrasporte> tipo;
	

	public TrasportesPaneController() {
		super(new TrasportesPaneModel());
	}
	
	@FXML 
	public void initialize(){
		nombre.bindBidirectional(model.nombreProperty());
		// Choices come from the model's type list and are displayed by their enum name.
		tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
		
		// Validators and the initial focus are deferred to a later FX pulse, after initialize
		// returns.
		Platform.runLater(() -> {			
			nombre.setValidator(model.getNombreValidator(), visualizer);
			tipo.setValidator(model.getTipoValidator(), visualizer);
			nombre.requestFocus();		
		});
	}	
	
	public void save() {
		model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}
