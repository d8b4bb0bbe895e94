/*
 * Boots the JavaFX desktop client. main takes a single-instance lock with JUnique and launches
 * only if it gets it; init builds the Spring context from MuleConfig and BeanUtil, and stop closes
 * it. start installs the Shiro security manager, then shows the login scene when env is "prd", or
 * signs in with the dev credentials and opens the main scene directly. After login, the Scheduler
 * starts for a principal admin when async.process.server is set. The close handler either blocks
 * exit or runs shutDown, which stops the Scheduler under the same test and then the connection
 * manager and storage.
 */
package com.obvivia.facturable.local;

import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.database.ConnectionManager;
import com.obvivia.facturable.fx.database.syncronization.SyncPoller;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controllers.LoginController;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.EnvUtil;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.MuleConfig;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.scheduler.local.Scheduler;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.storage.Storage;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.io.IOException;
import java.util.Objects;
import java.util.TimeZone;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.ScheduledService;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Duration;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.config.IniSecurityManagerFactory;
import org.apache.shiro.util.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class MuleApp extends Application {

    private static final Logger logger = LoggerFactory.getLogger(MuleApp.class);

    /**
     * Lock name passed to JUnique in main; a second process using the same name gets
     * AlreadyLockedException instead of the lock.
     */
    private static final String APP_ID = "com.obvivia.facturable.local.MuleApp";

    /**
     * Created in init, which JavaFX calls before start, and closed in stop when the application
     * exits.
     */
    private AnnotationConfigApplicationContext ctx;

    @Override
    public void init() throws Exception {
        super.init();

//        Initialize Spring Context
        ctx = new AnnotationConfigApplicationContext();
        ctx.register(MuleConfig.class);
        ctx.register(BeanUtil.class);
        // refresh must come after both register calls; it builds the non-lazy beans now, while the
        // @Lazy service beans in MuleConfig are built only when first requested.
        ctx.refresh();
    }

    @Override
    public void stop() throws Exception {
        super.stop();
        ctx.close();
    }

    @Override
    public void start(Stage primaryStage) throws Exception {
        logger.info("Screen resolution: {}", Screen.getPrimary().getVisualBounds().toString());
        logger.info("Screen DPI: {}", Screen.getPrimary().getDpi());
        // 1: Initialize Shiro Security manager
        initShiro();

        Parent root;
        // initShiro has already run at this point, so a SecurityManager is in place before either
        // login path. Any env value other than "prd" skips the login screen and signs in with
        // dev_user and dev_password; on that path getLogin's onLogin hook is never set, so the
        // Scheduler is not initialized.
        if (PropUtil.get("env").equals("prd")) {
            root = getLogin();
        } else {
            LoginService.getInstance().login(PropUtil.get("dev_user"), PropUtil.get("dev_password"));
            root = getMain();
        }
        // For example, an app.title of "Mule" and a version of "2.1" give the title "Mule ---
        // v2.1".
        String title = String.format("%s --- v%s", RB.getInstance(Configs.RB_FILE).get("app.title"), SessionHelper.getVersion());
        primaryStage.setTitle(title);
        primaryStage.getIcons().add(new Image(MuleApp.class.getClassLoader().getResource(Configs.getInstance().getIconPath()).toURI().toString()));
        // Width and height are read from the mule bundle as strings, so a non-numeric value makes
        // parseInt throw and start fails.
        Scene mainScene = new Scene(root, Integer.parseInt(RB.getInstance(Configs.RB_FILE).get("app.width")), Integer.parseInt(RB.getInstance(Configs.RB_FILE).get("app.height")));
        mainScene.getStylesheets().add(getClass().getClassLoader().getResource(Configs.getInstance().getCSS()).toExternalForm());
        primaryStage.setScene(mainScene);
        primaryStage.setMaximized(true);
        primaryStage.show();

        primaryStage.setOnCloseRequest(event -> {
            // Counts every open Stage, the primary one included, so a count above 1 means another
            // window is still open; consuming the event keeps the application running.
            if (Window.getWindows().filtered(w -> w instanceof Stage).size() > 1) {
                DialogHelper.showErrorDialog("Ventanas", "Cerrar ventanas", "Cierre las ventanas abiertas para poder salir correctamente");
                event.consume();
            } else if (PropUtil.get("env").equals("prd")) {
                // Only an answer whose button is a default button runs shutDown; any other choice
                // consumes the close event.
                DialogHelper.showConfirmDialog("Salir", "¿Esta seguro que desea salir de la aplicación?", buttonType -> {
                    if (!buttonType.getButtonData().isDefaultButton()) {
                        event.consume();
                    } else {
                        shutDown();
                    }
                }, primaryStage);
            } else {
                shutDown();
            }
        });
    }

    /**
     * Each cleanup step runs even if an earlier one fails: a RuntimeException while saving the
     * product cache is only logged. The Scheduler is stopped under the same test that started it
     * in getLogin, and if evaluating that test throws, a shutdown is still attempted.
     * ConnectionManager and Storage are shut down last.
     */
    private void shutDown() {
        logger.info("Saliendo...");
        try {
            if (SessionHelper.isLoggedIn()) {
                CacheProductos.INSTANCE.save(SessionHelper.getDbSession());
            }
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
        try {
            // The null check on the user type comes before the comparison, so a user without a
            // type never reaches it; async.process.server must also be true.
            if (SessionHelper.isLoggedIn() && SessionHelper.getUsuarioTO().getIdTipoUsuario() != null && SessionHelper.getUsuarioTO().getIdTipoUsuario() == TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario() && PropUtil.getAsBool("async.process.server")) {
                Scheduler.shutdown();
            }
        } catch (RuntimeException e) {
            try {
                Scheduler.shutdown();
            } catch (Exception e1) {
            }
        }
        ConnectionManager.getInstance().shutdown();
        Storage.getInstance().shutdown();
    }

    private Parent getMain() throws IOException {
        // requireNonNull turns a missing FXML resource into an immediate NullPointerException
        // here.
        return FXMLLoader.load(Objects.requireNonNull(getClass().getClassLoader().getResource(Scenes.MAIN.getPath())), RB.getInstance(Configs.RB_FILE).getRb());

    }

    /**
     * Uses an FXMLLoader instance instead of the static load, so that the LoginController can be
     * reached and wired before the scene is returned. It receives the configs, the MAIN scene to
     * switch to, the session subject, the server and environment pops, and the post-login hook.
     */
    private Parent getLogin() throws IOException {
        FXMLLoader fxmlLoader = new FXMLLoader(Objects.requireNonNull(getClass().getClassLoader().getResource(Scenes.LOGIN.getPath())), RB.getInstance(Configs.RB_FILE).getRb());
        Parent vm = fxmlLoader.load();
        LoginController lc = fxmlLoader.getController();
        lc.setConfigs(Configs.getInstance());
        lc.setScene(Scenes.MAIN);
        lc.setSubject(SessionHelper.getSubject());
        lc.setServerEventHandler(event -> {
            // A new server dialog is built on each event, while the environment pop below is
            // created once and reused.
            DialogPop<Void> pop = new DialogPop<>(null, Scenes.SERVIDOR, Configs.getInstance(), "Servidor");
            pop.showAndWait();
        });
        lc.setEnvPop(new DialogPop<Void>(null, Scenes.ENVIROMENT, Configs.getInstance(), "Ambiente"));
        lc.setOnLogin(event -> {
            if (SessionHelper.getUsuarioTO().getIdTipoUsuario() != null && SessionHelper.getUsuarioTO().getIdTipoUsuario() == TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario() && PropUtil.getAsBool("async.process.server")) {
                Scheduler.initialize(SessionHelper.getDbSession());
            }
        });
        return vm;
    }


    private void initShiro() {
        // Build the SecurityManager from the shiro.ini file at the root of the classpath
        // and make it accessible as a JVM singleton.
        Factory<org.apache.shiro.mgt.SecurityManager> factory = new IniSecurityManagerFactory("classpath:shiro.ini");
        org.apache.shiro.mgt.SecurityManager securityManager = factory.getInstance();
        SecurityUtils.setSecurityManager(securityManager);
    }

    private void initTSyncPoller() {
        SyncPoller poller = new SyncPoller(SessionHelper.getUsuarioId());
        poller.setPeriod(Duration.hours(1));
        poller.setBackoffStrategy(ScheduledService.LINEAR_BACKOFF_STRATEGY);
        poller.setOnSucceeded(event -> logger.info("Se ejecuto el poller de sincronizacion"));
        poller.start();
    }

    public static void main(String[] args) {
        // Set first, so that uncaught exceptions in threads without their own handler are logged,
        // including any raised during launch.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> logger.error("Error no cachado: msg: " + e.getMessage(), e));
        // Make sure that time is always APP TIME
        TimeZone.setDefault(TimeZone.getTimeZone("America/Monterrey"));
        boolean alreadyRunning;

        try {
            JUnique.acquireLock(APP_ID);
            alreadyRunning = false; // app is not running
        } catch (AlreadyLockedException e) {
            alreadyRunning = true; // app is already running
        }

        if (!alreadyRunning) {
            launch(args);
        } else {
            logger.error("La aplicacion esta corriendo en otro proceso");
            // A second instance exits with status 0 without starting the JavaFX application.
            Platform.exit();
            System.exit(0);
        }
    }

    private void configEnviroment() {
        logger.info("!!!!!!!!!!!!!!!!!!!!ENVIROMENT: {}!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", PropUtil.get("env"));
        try {
            EnvUtil.getModifiableEnvironment().put("FACTURABLE_CONFIG", "SSM_PROPERTIES");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        String conf = System.getenv("FACTURABLE_CONFIG");
        logger.debug(conf);
    }
}
