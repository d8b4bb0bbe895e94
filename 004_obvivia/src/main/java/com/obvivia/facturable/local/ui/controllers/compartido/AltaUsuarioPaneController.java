/*
 * Captures a new user's name, email and password. Each field is bound both ways to the
 * AltaUsuarioPaneModel, save runs the model's save command, and formValidation returns the model's
 * result.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledPassword;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.local.ui.models.compartido.AltaUsuarioPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class AltaUsuarioPaneController extends PaneController<AltaUsuarioPaneModel>
{

    //  <editor-fold defaultstate="collapsed" desc="Propiedades">
    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledText email;
    @FXML
    private LabeledPassword password;

    //  </editor-fold>

    public AltaUsuarioPaneController()
    {
        super(new AltaUsuarioPaneModel());
    }

    @FXML
    public void initialize()
    {

        // Binding first means the model already holds any typed values when the validators are
        // attached below.
        nombre.bindBidirectional(model.nombreProperty());
        email.bindBidirectional(model.emailProperty());
        password.bindBidirectional(model.passwordProperty());

        // Runs after initialize returns. The three validators report through the inherited
        // visualizer, and the name field is given focus.
        Platform.runLater(() ->
        {

            nombre.setValidator(model.getNombreValidator(), visualizer);
            email.setValidator(model.getEmailValidator(), visualizer);
            password.setValidator(model.getPasswordValidator(), visualizer);
            nombre.requestFocus();
        });
    }

    @Override
    public void save()
    {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation()
    {
        return model.formValidation();
    }

}
