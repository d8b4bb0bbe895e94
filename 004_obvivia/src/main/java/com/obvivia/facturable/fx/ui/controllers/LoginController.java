/*
 * Login screen controller. initialize binds the user and password fields two-way to a LoginModel
 * created in the constructor, attaches their validators and gates the login button on the model's
 * form validation. The scene, configs, Shiro subject, login callback and server button handler are
 * handed in by the caller through setters, and each is forwarded to the model or a control. The
 * FXML actions loginClick and downloadClick simply delegate to the model.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.configs.FConfigs;
import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.controls.LabeledPassword;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.models.LoginModel;
import com.obvivia.facturable.fx.ui.pops.DialogPop;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import org.apache.shiro.subject.Subject;
import org.controlsfx.control.MaskerPane;

public class LoginController extends BaseController<LoginModel> {

    @FXML
    private LabeledText usuario;
    @FXML
    private LabeledPassword contrasena;
    @FXML
    private Button btnLogin;
    @FXML
    private MaskerPane masker;
    @FXML
    private Button btnServidor;

    /**
     * Optional environment dialog; the Ctrl+Alt+E shortcut does nothing while it is null.
     */
    private DialogPop<Void> envPop;

    public LoginController() {
        super(new LoginModel());
    }

    @FXML
    public void initialize() {
        // Two-way binding keeps the typed text and the model in step in both directions, so a user
        // name preset in the model appears in the field.
        usuario.bindBidirectional(model.usuarioProperty());
        contrasena.bindBidirectional(model.contrasenaProperty());
        usuario.setValidator(model.getUsuarioVal(), visualizer);
        contrasena.setValidator(model.getPassVal(), visualizer);
        // Login stays disabled until the model's combined form validation is valid.
        btnLogin.disableProperty().bind(model.getFormVal().getValidationStatus().validProperty().not());
        // The masker covers the pane only while the model's logingIn flag is true.
        masker.visibleProperty().bind(model.logingInProperty());
        // Deferred to a later pulse because the field may not be attached to a scene while
        // FXMLLoader runs initialize, and getScene would then return null.
        Platform.runLater(() -> {
            // The accelerator is registered on the whole scene, so Ctrl+Alt+E works whichever
            // control has focus.
            usuario.getScene().getAccelerators().put(new KeyCodeCombination(KeyCode.E,
                    KeyCombination.CONTROL_DOWN, KeyCombination.ALT_DOWN), () -> {
                if (envPop != null) {
                    envPop.showAndWait();
                }
            });
            model.setParent(btnLogin);
            // A prefilled user name leaves only the password to enter, so focus moves there; a
            // null or empty name leaves focus unchanged.
            if (model.getUsuario() != null && model.getUsuario().length() > 0) {
                contrasena.requestFocus();
            }
        });
    }

    public void loginClick(ActionEvent actionEvent) {
        model.login();
    }

    public void setScene(FScene scene) {
        model.setScene(scene);
    }

    public void setConfigs(FConfigs configs) {
        model.setConfigs(configs);
    }

    public void setSubject(Subject subject) {
        model.setSubject(subject);
    }

    /**
     * The server button handler is set directly on the button rather than passed through the
     * model.
     */
    public void setServerEventHandler(EventHandler<ActionEvent> handler) {
        btnServidor.setOnAction(handler);
    }

    public void setOnLogin(EventHandler<ActionEvent> handler) {
        model.setOnLogin(handler);
    }

    /**
     * Read by the Ctrl+Alt+E accelerator each time it fires, so it can be set or replaced after
     * initialize.
     */
    public void setEnvPop(DialogPop<Void> envPop) {
        this.envPop = envPop;
    }

    public void downloadClick(ActionEvent actionEvent) {
        model.getDownloadCommand().execute();
    }

}
