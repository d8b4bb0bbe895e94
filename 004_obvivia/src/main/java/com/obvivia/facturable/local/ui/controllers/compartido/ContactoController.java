/*
 * A contact form with eight text fields for name, surnames, department, two emails, phone and
 * mobile, each bound both ways to ContactoModel. Phone and mobile accept numbers only. Validators
 * are attached after initialization, save runs the model's command, and validation is delegated to
 * the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.compartido.ContactoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class ContactoController extends PaneController<ContactoModel> {

	@FXML private LabeledText nombre;
	@FXML private LabeledText apaterno;
	@FXML private LabeledText amaterno;
	@FXML private LabeledText departamento;
	@FXML private LabeledText emailW;
	@FXML private LabeledText emailP;
	@FXML private LabeledText telefono;
	@FXML private LabeledText movil;

	public ContactoController() {
		super(new ContactoModel());
	}

	@FXML
	public void initialize() {
		nombre.bindBidirectional(model.nombreProperty());
		apaterno.bindBidirectional(model.apellidoPProperty());
		amaterno.bindBidirectional(model.apellidoMProperty());
		departamento.bindBidirectional(model.departamentoProperty());
		emailP.bindBidirectional(model.emailPProperty());
		emailW.bindBidirectional(model.emailWProperty());
		telefono.bindBidirectional(model.telefonoProperty());
		// The formatter restricts what can be typed into the field, and the model's
		// telefonoProperty receives whatever the field accepts.
		telefono.setTextFormatter(Formatter.getNumericFormatter());
		movil.bindBidirectional(model.movilProperty());
		movil.setTextFormatter(Formatter.getNumericFormatter());

		// Deferred to run after initialize returns. Only nombre, apaterno and movil get
		// validators, and movil uses the model's telephone validator.
		Platform.runLater(() -> {
			nombre.setValidator(model.getNombreValidator(), this.visualizer);
			apaterno.setValidator(model.getApellidoValidator(), this.visualizer);
			movil.setValidator(model.getTelefonoValidator(), this.visualizer);
			nombre.requestFocus();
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
