/*
 * Controls a form with mesa and mesero text fields. save runs MesaModel's save command, and
 * formValidation returns the model's validation status.
 */
package com.obvivia.facturable.local.extra.pos.ui.components;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.local.extra.pos.ui.components.models.MesaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class MesaController extends PaneController<MesaModel> {
    @FXML
    private TextField mesa;
    @FXML
    private TextField mesero;


    public MesaController() {
        super(new MesaModel());
    }

    @FXML
    public void initialize(){

    }

    public void save(){
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
