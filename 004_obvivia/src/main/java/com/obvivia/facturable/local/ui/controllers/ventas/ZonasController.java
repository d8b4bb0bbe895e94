/*
 * A small pane for editing a zone name: it binds the name field to ZonasModel, and its callers
 * invoke save and formValidation, which pass straight through to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.ventas.ZonasModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class ZonasController extends PaneController<ZonasModel> {

    @FXML
    private LabeledText nombre;

    public ZonasController() {
	super(new ZonasModel());
    }

    @FXML
    public void initialize() {
	nombre.bindBidirectional(model.nombreProperty());
	// The validator and focus are set on a later pass of the JavaFX thread, after initialize has
	// returned.
	Platform.runLater(() -> {
	    nombre.setValidator(model.getNombreValidator(), visualizer);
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
