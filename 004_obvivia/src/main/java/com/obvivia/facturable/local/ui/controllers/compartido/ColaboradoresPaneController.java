/*
 * Edits a collaborator's first name and two surnames through three text fields bound both ways to
 * ColaboradoresPaneModel. Validators and initial focus are set after initialization, and save runs
 * the model's save command.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.compartido.ColaboradoresPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class ColaboradoresPaneController extends PaneController<ColaboradoresPaneModel> {

	@FXML private LabeledText nombre;
	@FXML private LabeledText apellidoPaterno;
	@FXML private LabeledText apellidoMaterno;

	public ColaboradoresPaneController() {
		super(new ColaboradoresPaneModel());
	}

	@FXML
	public void initialize() {
		nombre.bindBidirectional(model.nombreProperty());
		apellidoPaterno.bindBidirectional(model.apellidoPaternoProperty());
		apellidoMaterno.bindBidirectional(model.apellidoMaternoProperty());

		// Runs on the FX thread after initialize returns, so the validators are attached to fully
		// loaded controls; requestFocus only takes effect once the pane is in a showing scene.
		Platform.runLater(() -> {
			nombre.setValidator(model.getNombreValidator(), this.visualizer);
			apellidoPaterno.setValidator(model.getApellidoPValidator(), this.visualizer);
			apellidoMaterno.setValidator(model.getApellidoMValidator(), this.visualizer);
			nombre.requestFocus();
		});
	}

	@Override
	public void save() {
		// Saving is delegated to the model's command, which reads the values already pushed into
		// the model by the bindings.
		model.getSaveCommand().execute();
	}

	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
}
