/*
 * Drives the login screen. initialize sets up not-empty validators for user and password, prefills
 * the user from the last successful login and builds a background command that checks for and
 * downloads a newer app version. login runs a Task on a new thread bound to the Shiro subject. A
 * true result saves the username and fires onLogin on that thread, then the FX thread loads the
 * configured scene into the parent window. setParent, setScene, setConfigs and setSubject must all
 * be called before login. The logingIn and success properties carry the task's state back to the
 * view.
 */
package com.obvivia.facturable.fx.ui.models;

import com.obvivia.facturable.fx.domain.AppUpdate;
import com.obvivia.facturable.fx.security.LoginException;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.configs.FConfigs;
import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.SceneLoader;
import com.obvivia.facturable.fx.utilis.SceneUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.UpdateUtil;
import com.obvivia.facturable.toolkit.storage.StorageException;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.io.IOException;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.stage.Stage;

import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginModel implements BaseModel {

    private static final Logger logger = LoggerFactory.getLogger(LoginModel.class);

    // ..Configs
    private Stage parent;
    private FScene scene;
    private FConfigs configs;
    private Subject subject;

    // ..Properties
    private final StringProperty usuario = new SimpleStringProperty();
    private final StringProperty contrasena = new SimpleStringProperty();

    /**
     * Once login binds it to the task, it mirrors whether the task is running, and setLogingIn
     * then throws because a bound property cannot be set.
     */
    private final BooleanProperty logingIn = new SimpleBooleanProperty(false);
    /**
     * Set by the background task and read by the succeeded handler to decide whether to load the
     * next scene.
     */
    private final BooleanProperty success = new SimpleBooleanProperty(false);

    // ..Validations
    private Validator usuarioVal;
    private Validator passVal;
    private CompositeValidator formVal;

    // ..Commands
    private Command loginCommand;

    private Command downloadCommand;

    // ..Handlers
    private EventHandler<ActionEvent> onLogin;

    public LoginModel() {
    }

    public void initialize() {
        // Validations
        usuarioVal = ValidationUtils.createNotEmptyValidator(usuario, "Escriba el usuario");
        passVal = ValidationUtils.createNotEmptyValidator(contrasena, "Escriba la contraseña");
        formVal = new CompositeValidator();
        formVal.addValidators(usuarioVal, passVal);

        // Load preference
        Preferences pref = Preferences.userNodeForPackage(LoginModel.class);

        // Prefills the username that afterLogin last saved, or an empty string when none was
        // stored.
        usuario.set(pref.get("username", ""));

        // Commands
        downloadCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Runs in the background because of the true flag. When newVersion returns null
                // only the up-to-date notice is shown, and download failures are logged without
                // telling the user.
                UpdateUtil uu = new UpdateUtil();
                AppUpdate latest = uu.newVersion();
                if (latest != null) {
                    try {
                        uu.downloadVersion(latest.getVersion());
                        Platform.runLater(() -> {
                            NotificationHelper.showConformationNotif("Descarga de actualización", "El archivo se descargo existosamente", null);
                        });
                    } catch (StorageException | IOException ee) {
                        logger.error("No se pudo descargar la ultima version de la app", ee);
                    }
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Descarga de actualización", "Esta instalada la ultima versión", null);
                    });
                }
            }
        }, true);

    }

    public void setParent(Node node) {
        // Keeps the window that contains the node, not the node itself; it is the parent handed to
        // SceneLoader after a successful login.
        this.parent = SceneUtils.getParentWindow(node);
    }

    public void setScene(FScene scene) {
        this.scene = scene;
    }

    public void setConfigs(FConfigs configs) {
        this.configs = configs;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public String getUsuario() {
        return usuario.get();
    }

    public StringProperty usuarioProperty() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario.set(usuario);
    }

    public String getContrasena() {
        return contrasena.get();
    }

    public StringProperty contrasenaProperty() {
        return contrasena;
    }

    public void setContrasena(String contrasena) {
        this.contrasena.set(contrasena);
    }

    public Validator getUsuarioVal() {
        return usuarioVal;
    }

    public Validator getPassVal() {
        return passVal;
    }

    public CompositeValidator getFormVal() {
        return formVal;
    }

    public Command getLoginCommand() {
        return loginCommand;
    }

    public boolean isLogingIn() {
        return logingIn.get();
    }

    public BooleanProperty logingInProperty() {
        return logingIn;
    }

    public void setLogingIn(boolean logingIn) {
        this.logingIn.set(logingIn);
    }

    public void afterLogin() {
        // Set preference
        Preferences pref = Preferences.userNodeForPackage(LoginModel.class);

        // Uses the same key initialize reads, so the next start prefills this username.
        pref.put("username", usuario.get());

        if (this.onLogin != null) {
            // The handler gets a null event, and when called from login it runs on the task's
            // worker thread, not the FX thread.
            this.onLogin.handle(null);
        }
    }

    /**
     * Iniciar sesión en el servidor y validar usuario
     */
    public void login() {
        try {
            // The task reports outcomes only through notifications and the success flag and always
            // returns null, so a LoginException becomes an error notice with its message instead
            // of a failed task.
            Task<Void> log = new Task<Void>() {
                @Override
                protected Void call() {
                    try {
                        // Both properties are read on the worker thread; false shows the warning,
                        // while true saves the username and fires onLogin.
                        success.set(LoginService.getInstance().login(usuario.get(), contrasena.get()));

                        if (!success.get()) {
                            Platform.runLater(() -> {
                                NotificationHelper.showWarningNotif("Acceso", "Datos de acceso incorrectos", null);
                            });
                        } else {
                            afterLogin();
                        }
                    } catch (LoginException e) {
                        Platform.runLater(() -> {
                            NotificationHelper.showErrorNotif("Acceso", e.getMessage(), null);
                        });
                    }
                    return null;
                }
            };

            // Run the login task bound to the current subject
            Runnable boundLog = subject.associateWith(log);

            // associateWith wraps the task so the subject from setSubject is bound to the worker
            // thread while it runs. Any exception while building or wrapping the task, including
            // one from a null subject, ends in the no-connection notice below.
            log.setOnSucceeded((event) -> {

                if (this.success.get()) {
                    // Runs on the FX thread after call returns; scene, parent and configs must
                    // already be set, and nothing loads after a rejected login.
                    SceneLoader.loadScene(scene, parent, configs.getRB(), configs.getCSS());
                }
            });
            // logingIn stays true from task start until it ends, whatever the outcome; each call
            // rebinds it to the newest task.
            logingIn.bind(log.runningProperty());

            // Each call starts its own thread, so two calls run two logins in parallel.
            new Thread(boundLog).start();
        } catch (Exception e) {
            // Only failures while setting up the task reach here; exceptions inside the task on
            // the worker thread do not.
            logger.error(e.getMessage(), e);
            Platform.runLater(() -> {
                NotificationHelper.showErrorNotif("Acceso", "No hay conexion al servidor", null);
            });
        }
    }

    public EventHandler<ActionEvent> getOnLogin() {
        return onLogin;
    }

    public void setOnLogin(EventHandler<ActionEvent> onLogin) {
        this.onLogin = onLogin;
    }

    public Command getDownloadCommand() {
        return downloadCommand;
    }

}
