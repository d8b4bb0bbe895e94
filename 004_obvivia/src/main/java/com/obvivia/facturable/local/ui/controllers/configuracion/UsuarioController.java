/*
 * Edits the current user's own profile: name, login, password with confirmation and a numeric
 * clave with confirmation, each bound two-way to a model property. Validators are attached after
 * initialize returns, and saving runs the model's save command.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledPassword;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.configuracion.UsuarioModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class UsuarioController extends PaneController<UsuarioModel>  {

    @FXML
    public LabeledText nombre;
    @FXML
    public LabeledText usuario;
    @FXML
    public LabeledPassword password;
    @FXML
    public LabeledPassword password2;
    @FXML
    public LabeledPassword clave;
    @FXML
    public LabeledPassword clave2;

    public UsuarioController() {
        super(new UsuarioModel());
    }

    @FXML
    public void initialize(){
        this.nombre.bindBidirectional(this.model.nombreProperty());
        this.usuario.bindBidirectional(this.model.usuarioProperty());
        // The login is shown from the model but cannot be edited in this pane.
        this.usuario.setDisable(true);
        this.password.bindBidirectional(this.model.passwordProperty());
        this.password2.bindBidirectional(this.model.password2Property());
        this.clave.bindBidirectional(this.model.claveProperty());
        this.clave2.bindBidirectional(this.model.clave2Property());
        // The formatter is requested once per field, because a JavaFX TextFormatter can be
        // attached to only one control at a time.
        this.clave.setTextFormatter(Formatter.getNumericFormatter());
        this.clave2.setTextFormatter(Formatter.getNumericFormatter());

        // Only nombre, password and clave receive validators here; the two confirmation fields are
        // bound to the model but get no validator in this controller.
        Platform.runLater(()->{
            this.nombre.setValidator(this.model.getNombreValidator(), this.visualizer);
            this.password.setValidator(this.model.getPassValidator(), this.visualizer, false);
            this.clave.setValidator(this.model.getClaveValidator(), this.visualizer, false);
        });
    }

    @Override
    public void save() {
        this.model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
