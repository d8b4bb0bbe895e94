/*
 * Drives MuleApp the way the launcher does, with init on the test thread and then start on the
 * JavaFX thread, and the tests share one app and one primary stage. The tests run in @Order order
 * and each builds on the screen the one before it left: the login screen first, then dialogs and
 * login errors, then Main, the branch switch, the dev start on a second stage and the close
 * confirmation. Two tests share order 3 and work below the UI, so which of them runs first is not
 * fixed. Setup adds a second branch with an access row for user 1, and teardown removes both rows.
 * Every read or change of JavaFX nodes goes through Fx.call, and anything that appears later, such
 * as dialogs, notifications or the Main scene, is polled with espera.
 */
package com.obvivia.facturable.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.config.EnviromentSelector;
import com.obvivia.facturable.fx.config.Enviroments;
import com.obvivia.facturable.fx.config.ServerConfig;
import com.obvivia.facturable.fservices.domain.security.Credentials;
import com.obvivia.facturable.fx.caching.CacheUtils;
import com.obvivia.facturable.fx.security.FacturableRestRealm;
import com.obvivia.facturable.fx.security.LoginException;
import com.obvivia.facturable.fx.services.AuthService;
import com.obvivia.facturable.fx.services.ISessionFxService;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.session.LoginResponse;
import com.obvivia.facturable.fx.session.LoginStatus;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledPassword;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.scheduler.local.Scheduler;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.utilities.Obfuscator;

import it.sauronsoftware.junique.JUnique;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import javax.imageio.ImageIO;

import impl.org.controlsfx.skin.NotificationBar;

import org.apache.shiro.SecurityUtils;
import org.knowm.sundial.SundialJobScheduler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * MuleApp as the launcher starts it (init, then start on the JavaFX thread) against the seeded
 * administration database, the company database and the ping stand-in of the online backend
 * (.ci/services.d/obvivia.sh): the login screen, its dialogs and errors, the Main window and its
 * close, and the dev auto-login. The seeded company rents no module, so Main shows no module menu.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MuleAppTest {

    /**
     * Company database used only for seeding and cleanup. useSSL=false together with
     * allowPublicKeyRetrieval=true lets MySQL Connector/J do password authentication over a plain
     * connection.
     */
    private static final String EMPRESA = "jdbc:mysql://127.0.0.1:3306/facturable_empresa?useSSL=false&allowPublicKeyRetrieval=true";

    /**
     * With the per-class lifecycle there is a single app instance, so init runs once and
     * devEntraSinLogin can call start again on the same object.
     */
    private final MuleApp app = new MuleApp();
    /**
     * Primary stage. It is created on the JavaFX thread in arranca and closed there in termina.
     */
    private Stage stage;

    @BeforeAll
    void arranca() throws Exception {
        // An empty call through Fx.call is made before init, so the first call to the JavaFX side
        // is done before the app's own setup begins.
        Fx.call(() -> null);
        // A second branch the administrator may switch to.
        try (Connection c = DriverManager.getConnection(EMPRESA, "app", "app123")) {
            // INSERT IGNORE lets setup pass if branch 90 is left over from an earlier run.
            // 'Sucursal Norte' is the only entry cambioDeSucursal expects in the branch menu.
            c.createStatement().executeUpdate("INSERT IGNORE INTO tblSucursal (IdSucursal, IdEmpresa, Sucursal, idPais, idEstado, idMunicipio, matriz, idAlmacen, activo) "
                    + "VALUES (90, 1, 'Sucursal Norte', 1, 19, 1, 0, 1, 1)");
            // Deleting before inserting leaves exactly one access row (user 1, type 1, branch 90)
            // even when an earlier run left one behind.
            c.createStatement().executeUpdate("DELETE FROM accesos_logicos WHERE usuario_id = 1 AND tipo = 1 AND entidad_id = 90");
            c.createStatement().executeUpdate("INSERT INTO accesos_logicos (usuario_id, tipo, entidad_id) VALUES (1, 1, 90)");
        }
        // init runs off the JavaFX thread, as the launcher calls it. Only start, which builds the
        // scene, is moved onto the FX thread.
        app.init();
        // JavaFX allows a Stage to be built only on the FX application thread, so the stage is
        // created and started inside Fx.call and returned to the test thread.
        stage = Fx.call(() -> {
            Stage s = new Stage();
            app.start(s);
            return s;
        });
    }

    @AfterAll
    void termina() throws Exception {
        // The stage is closed on the FX thread before app.stop runs.
        Fx.call(() -> {
            stage.close();
            return null;
        });
        app.stop();
        // Cleanup removes the access row first and then the branch it points to.
        try (Connection c = DriverManager.getConnection(EMPRESA, "app", "app123")) {
            c.createStatement().executeUpdate("DELETE FROM accesos_logicos WHERE usuario_id = 1 AND tipo = 1 AND entidad_id = 90");
            c.createStatement().executeUpdate("DELETE FROM tblSucursal WHERE IdSucursal = 90");
        }
    }

    @Test
    @Order(1)
    void arranqueConBloqueoContextoYShiro() throws Exception {
        // A non-null bean shows that init brought up the Spring context BeanUtil reads from.
        assertNotNull(BeanUtil.getBean(EnviromentSelector.class), "Spring context");
        assertNotNull(SecurityUtils.getSecurityManager(), "Shiro");
        // The login scene is the root only while #btnLogin can be found, and that is the screen
        // expected under the default prd environment.
        assertTrue(Fx.call(() -> stage.isShowing() && stage.getScene().getRoot().lookup("#btnLogin") != null), "login screen (env=prd)");

        // A second start while this instance holds the lock (until the JVM ends) leaves at once.
        JUnique.acquireLock("com.obvivia.facturable.local.MuleApp");
        // The child JVM gets the same java binary, classpath and user.home, so it resolves the
        // same home-based settings as this process. redirectErrorStream lets the message be found
        // whichever stream it is written to.
        Process segunda = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + System.getProperty("user.home"),
                "-cp", System.getProperty("java.class.path"), "obvivia.launcher.MuleLauncher").redirectErrorStream(true).start();
        // The wait is capped at 60 s. A child that is still running is killed so it cannot outlive
        // the test.
        if (!segunda.waitFor(60, TimeUnit.SECONDS)) {
            segunda.destroyForcibly();
            throw new AssertionError("the second instance does not exit");
        }
        // The process has already exited, so readAllBytes returns all of its combined output.
        String salida = new String(segunda.getInputStream().readAllBytes());
        // Exit code 0 means the second instance leaves normally rather than failing.
        assertEquals(0, segunda.exitValue());
        assertTrue(salida.contains("La aplicacion esta corriendo en otro proceso"), salida);
    }

    @Test
    @Order(2)
    void dialogosDeServidorYAmbiente() throws Exception {
        // This is the preferences node ServerConfig writes to. Its keys dbServidor and enviroment
        // are checked here and removed in finally.
        Preferences pref = Preferences.userNodeForPackage(ServerConfig.class);
        try {
            Fx.call(() -> {
                // The button is fired from a later pulse so that Fx.call returns even if the
                // handler waits on its modal dialog. espera then picks up the open dialog.
                Platform.runLater(() -> ((Button) stage.getScene().getRoot().lookup("#btnServidor")).fire());
                return null;
            });
            // espera keeps polling until a dialog containing #servidor is open and returns its
            // pane.
            DialogPane servidor = espera(() -> dialogo("#servidor"));
            Fx.call(() -> {
                ((LabeledText) servidor.lookup("#servidor")).setValue("127.0.0.1:3306");
                pulsa(servidor, ButtonBar.ButtonData.OK_DONE);
                return null;
            });
            // The preference is written after OK is handled, so the test polls for it instead of
            // reading it once.
            espera(() -> "127.0.0.1:3306".equals(pref.get("dbServidor", null)));

            Fx.call(() -> {
                // The Ctrl+Alt+E accelerator on the scene maps to a Runnable. That Runnable is
                // also queued with runLater, for the same modal reason as the button above.
                Runnable atajo = stage.getScene().getAccelerators().get(new KeyCodeCombination(KeyCode.E, KeyCombination.CONTROL_DOWN, KeyCombination.ALT_DOWN));
                Platform.runLater(atajo);
                return null;
            });
            DialogPane ambiente = espera(() -> dialogo("#ambiente"));
            Fx.call(() -> {
                ((LabeledChoice<Enviroments>) ambiente.lookup("#ambiente")).setValue(Enviroments.DEV);
                pulsa(ambiente, ButtonBar.ButtonData.OK_DONE);
                return null;
            });
            // The environment switch is polled on the Spring bean. The preference holds the enum
            // name, "DEV".
            espera(() -> BeanUtil.getBean(EnviromentSelector.class).getEnviroment() == Enviroments.DEV);
            assertEquals("DEV", pref.get("enviroment", null));
        } finally {
            // These preferences are restored and the bean is reset to PROD, so later tests start
            // from the prd login.
            pref.remove("dbServidor");
            pref.remove("enviroment");
            BeanUtil.getBean(EnviromentSelector.class).setEnviroment(Enviroments.PROD);
        }
    }

    @Test
    @Order(3)
    void erroresDeAcceso() throws Exception {
        // A wrong password and an inactive user give the same message, so the message does not
        // reveal which of the two failed.
        LoginException mala = assertThrows(LoginException.class, () -> LoginService.getInstance().login("admin@local.test", "otra"));
        assertEquals("Credenciales inválidas", mala.getMessage());
        LoginException inactivo = assertThrows(LoginException.class, () -> LoginService.getInstance().login("inactivo@local.test", "inactivo123"));
        assertEquals("Credenciales inválidas", inactivo.getMessage());

        // The backend does not answer: no login without a cached session.
        String url = PropUtil.get("rest.url.prod");
        // The prod REST URL is pointed at a local port where nothing answers, which simulates a
        // missing connection. Without a cached session, login then fails with the offline message.
        PropUtil.set("rest.url.prod", "http://127.0.0.1:9/prd");
        try {
            LoginException sinRed = assertThrows(LoginException.class, () -> LoginService.getInstance().login("admin@local.test", "admin123"));
            assertEquals("Sin conexión a internet", sinRed.getMessage());
        } finally {
            // The real URL is restored even when the assertion fails, because later tests log in
            // online.
            PropUtil.set("rest.url.prod", url);
        }
    }

    @Test
    @Order(3)
    void sesionEnCacheSinContrasenaLegible() throws Exception {
        // The realm's preferences map a username to a folder path. The session file sso.cch sits
        // in that folder, and its name is appended directly to the stored value.
        Preferences cache = Preferences.userNodeForPackage(FacturableRestRealm.class);
        String url = PropUtil.get("rest.url.prod");
        String authCache = PropUtil.get("auth.cache");
        Credentials creds = new Credentials();
        creds.setUsername("admin@local.test");
        creds.setPassword("admin123");
        // With auth.cache on, an online login writes the session file that the offline logins
        // below read.
        PropUtil.set("auth.cache", "true");
        try {
            // The service is built on the context's ISessionFxService and called directly, without
            // the UI.
            AuthService auth = new AuthService(BeanUtil.getBean(ISessionFxService.class));
            LoginResponse enLinea = auth.login(creds);
            assertEquals(LoginStatus.LOGGED_IN_ONLINE, enLinea.getStatus());
            Path guardada = Path.of(cache.get("admin@local.test", null) + "sso.cch");
            assertFalse(Obfuscator.unobfuscate(Files.readString(guardada)).contains("admin123"), "the cached session does not hold the password");

            // Without the backend the cached session lets the same credentials in, and no others.
            PropUtil.set("rest.url.prod", "http://127.0.0.1:9/prd");
            // With the backend down, the same credentials succeed from the cache, and a changed
            // password gets INVALID_CREDENTIALS.
            assertEquals(LoginStatus.LOGGED_IN_OFFLINE, auth.login(creds).getStatus());
            creds.setPassword("otra");
            assertEquals(LoginStatus.INVALID_CREDENTIALS, auth.login(creds).getStatus());

            // A session cached before, holding the password itself, still lets the user in.
            CacheUtils.save(enLinea.getSession(), "sso", enLinea.getSession().getDbSession());
            creds.setPassword("admin123");
            assertEquals(LoginStatus.LOGGED_IN_OFFLINE, auth.login(creds).getStatus());
        } finally {
            PropUtil.set("rest.url.prod", url);
            PropUtil.set("auth.cache", authCache);
            // Cleanup deletes the session file and the preference key, so no cached login is left
            // for later tests.
            String carpeta = cache.get("admin@local.test", null);
            if (carpeta != null) {
                Files.deleteIfExists(Path.of(carpeta + "sso.cch"));
            }
            cache.remove("admin@local.test");
        }
    }

    @Test
    @Order(4)
    void loginMuestraErrorYLuegoMain() throws Throwable {
        // The form is filled and fired directly inside Fx.call. The error arrives later as a
        // notification, so espera then searches every window with texto.
        Fx.call(() -> {
            Parent login = stage.getScene().getRoot();
            ((LabeledText) login.lookup("#usuario")).setValue("admin@local.test");
            ((LabeledPassword) login.lookup("#contrasena")).setValue("otra");
            ((Button) login.lookup("#btnLogin")).fire();
            return null;
        });
        espera(() -> texto("Credenciales inválidas"));
        // After the error, the login screen is still the root.
        assertTrue(Fx.call(() -> stage.getScene().getRoot().lookup("#btnLogin") != null));

        // The scheduler of asynchronous processes starts for a principal user when enabled, with the
        // active processes of the company.
        reiniciaScheduler();
        PropUtil.set("async.process.server", "true");
        try {
            Fx.call(() -> {
                Parent login = stage.getScene().getRoot();
                ((LabeledPassword) login.lookup("#contrasena")).setValue("admin123");
                ((Button) login.lookup("#btnLogin")).fire();
                return null;
            });
            // #razonSocial exists only in Main, so its presence means the scene has switched after
            // a successful login.
            espera(() -> stage.getScene().getRoot().lookup("#razonSocial") != null);
            assertTrue(SundialJobScheduler.getAllJobNames().contains("AsyncTaskProcess"));
        } finally {
            // The flag is switched off and the scheduler reset again, so no running scheduler is
            // carried into later tests.
            PropUtil.set("async.process.server", "false");
            reiniciaScheduler();
        }

        // This holds the Main root captured after the login. The exchange-rate label is filled
        // later, so the test waits for it to be non-empty.
        Parent main = stage.getScene().getRoot();
        espera(() -> !((Label) main.lookup("#tipoCambio")).getText().isEmpty());
        // The seeded company name and its main branch, Matriz, are shown.
        assertEquals("EMPRESA LOCAL SA DE CV", Fx.call(() -> ((Label) main.lookup("#razonSocial")).getText()));
        assertEquals("Matriz", Fx.call(() -> ((Label) main.lookup("#sucursal")).getText()));
        assertTrue(Fx.call(() -> ((Label) main.lookup("#network")).getGraphic() != null), "network status");
        // A PNG of Main is saved under target. snapshot must run on the FX thread, and
        // SwingFXUtils converts the image so ImageIO can write it.
        Path captura = Path.of("target", "mule-main.png");
        Files.createDirectories(captura.getParent());
        Fx.call(() -> ImageIO.write(SwingFXUtils.fromFXImage(stage.getScene().snapshot(null), null), "png", captura.toFile()));
    }

    @Test
    @Order(5)
    void cambioDeSucursal() throws Exception {
        Fx.call(() -> {
            // The menu lists only the branches other than the current one. It starts as [Sucursal
            // Norte] and, after the switch, becomes [Matriz]. The label and SessionHelper show
            // branch 90 within the same FX call.
            MenuButton menu = (MenuButton) stage.getScene().getRoot().lookup("#sucursalesMenu");
            assertEquals(List.of("Sucursal Norte"), menu.getItems().stream().map(i -> i.getText()).toList());
            menu.getItems().get(0).fire();
            assertEquals("Sucursal Norte", ((Label) stage.getScene().getRoot().lookup("#sucursal")).getText());
            assertEquals(90, SessionHelper.getSucursal().getIdSucursal().intValue());
            assertEquals(List.of("Matriz"), menu.getItems().stream().map(i -> i.getText()).toList());
            return null;
        });
    }

    @Test
    @Order(7)
    void cerrarPideConfirmacion() throws Exception {
        // Two separate events are used because each one keeps its consumed flag. The first is for
        // cancel and the second for confirm.
        WindowEvent[] cierres = {new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST), new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)};
        Fx.call(() -> {
            // The close handler is called from runLater so the confirmation dialog it opens does
            // not block Fx.call.
            Platform.runLater(() -> stage.getOnCloseRequest().handle(cierres[0]));
            return null;
        });
        DialogPane pregunta = espera(() -> dialogo(".dialog-pane"));
        // Cancel leaves the event consumed, which keeps the window open.
        Fx.call(() -> pulsa(pregunta, ButtonBar.ButtonData.CANCEL_CLOSE));
        espera(() -> cierres[0].isConsumed());

        Fx.call(() -> {
            Platform.runLater(() -> stage.getOnCloseRequest().handle(cierres[1]));
            return null;
        });
        DialogPane otra = espera(() -> dialogo(".dialog-pane"));
        // The handler is called directly rather than through a real close, so the result is read
        // from the second event's consumed flag once its dialog has gone.
        Fx.call(() -> pulsa(otra, ButtonBar.ButtonData.OK_DONE));
        espera(() -> dialogo(".dialog-pane") == null);
        assertFalse(cierres[1].isConsumed(), "confirmed: the window closes");
    }

    @Test
    @Order(6)
    void devEntraSinLogin() throws Exception {
        // With env=dev, start goes straight to Main as the seeded administrator. env is set back
        // to prd in finally.
        PropUtil.set("env", "dev");
        try {
            // start is called a second time on the same app with a new stage, which is closed in
            // finally.
            Stage dev = Fx.call(() -> {
                Stage s = new Stage();
                app.start(s);
                return s;
            });
            try {
                assertTrue(Fx.call(() -> dev.getScene().getRoot().lookup("#razonSocial") != null && dev.getScene().getRoot().lookup("#btnLogin") == null));
                assertEquals("admin@local.test", Fx.call(() -> SessionHelper.getUsuarioTO().getUsuario()));
            } finally {
                Fx.call(() -> {
                    dev.close();
                    return null;
                });
            }
        } finally {
            PropUtil.set("env", "prd");
        }
    }

    /** Stops the scheduler (of this or another test) and lets the next login start a new one. */
    private static void reiniciaScheduler() throws Throwable {
        // A RuntimeException from shutdown is treated as an already stopped scheduler and ignored.
        try {
            Scheduler.shutdown();
        } catch (RuntimeException yaDetenido) {
            // stopped by the test that started it
        }
        // Scheduler's static field instance is cleared through reflection so the next start builds
        // a new Scheduler.
        Field instancia = Scheduler.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        instancia.set(null, null);
        // privateLookupIn reaches Sundial's private static field scheduler. Setting it to null
        // makes the next start create a new Quartz scheduler instead of reusing the one that was
        // shut down.
        MethodHandles.privateLookupIn(SundialJobScheduler.class, MethodHandles.lookup())
                .findStaticVarHandle(SundialJobScheduler.class, "scheduler", org.quartz.core.Scheduler.class).set((org.quartz.core.Scheduler) null);
    }

    /** Waits (up to 30 s) until the condition, run on the JavaFX thread, gives true or a value. */
    @SuppressWarnings("unchecked")
    private static <T> T espera(Callable<T> condicion) throws Exception {
        // 150 polls of 200 ms each give a 30 s limit.
        for (int i = 0; i < 150; i++) {
            T valor = Fx.call(condicion);
            // Any value other than null or Boolean.FALSE ends the wait. For example, true from a
            // check or the DialogPane found by dialogo is returned, while null from dialogo keeps
            // polling.
            if (valor != null && !Boolean.FALSE.equals(valor)) {
                return valor;
            }
            Thread.sleep(200);
        }
        // An AssertionError fails the test that was waiting.
        throw new AssertionError("timed out");
    }

    /** The open dialog whose pane holds the node, or null. */
    private static DialogPane dialogo(String selector) {
        for (Window w : Window.getWindows()) {
            // Windows without a scene are skipped. Each scene's root is searched for the
            // .dialog-pane node.
            Node pane = w.getScene() == null ? null : w.getScene().getRoot().lookup(".dialog-pane");
            // Node.lookup also matches the node itself, so dialogo(".dialog-pane") returns any
            // open dialog. A narrower selector such as "#servidor" picks out a particular one.
            if (pane instanceof DialogPane dialogPane && pane.lookup(selector) != null) {
                return dialogPane;
            }
        }
        return null;
    }

    /**
     * Fires every button whose ButtonData matches, and returns Void null so it can be the result
     * of an Fx.call callable.
     */
    private static Void pulsa(DialogPane pane, ButtonBar.ButtonData data) {
        for (ButtonType tipo : pane.getButtonTypes()) {
            if (tipo.getButtonData() == data) {
                ((Button) pane.lookupButton(tipo)).fire();
            }
        }
        return null;
    }

    /** Whether a window (a notification included) shows the text. */
    private static boolean texto(String texto) {
        // Each window with a scene is searched from its root.
        return Window.getWindows().stream().filter(w -> w.getScene() != null).anyMatch(w -> contiene(w.getScene().getRoot(), texto));
    }

    private static boolean contiene(Node nodo, String texto) {
        // && binds tighter than ||, so this reads as two alternatives. A NotificationBar is
        // checked by its own text because it is not a Labeled.
        if (nodo instanceof NotificationBar barra && texto.equals(barra.getText()) || nodo instanceof Labeled l && texto.equals(l.getText())) {
            return true;
        }
        // Non-matching nodes are searched through their children, in depth-first order.
        return nodo instanceof Parent p && p.getChildrenUnmodifiable().stream().anyMatch(n -> contiene(n, texto));
    }
}
