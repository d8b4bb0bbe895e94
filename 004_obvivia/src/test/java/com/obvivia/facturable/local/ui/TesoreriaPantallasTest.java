package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.MuleConfig;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.tesoreria.ConciliacionModel;
import com.obvivia.facturable.local.ui.models.tesoreria.PagosProveedorPaneModel;
import com.obvivia.facturable.local.ui.models.tesoreria.PagosProveedoresModel;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import javafx.stage.Window;

import impl.org.controlsfx.skin.NotificationBar;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.config.IniSecurityManagerFactory;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The treasury and supplier screens of WP13 driven as the user does after the login of the seeded
 * administrator (Spring context of MuleConfig, Shiro, LoginService): each scene is loaded from its
 * FXML, its model filled as its controls fill it and its button fired; the stored rows are read
 * back from a company database of this test (built with the scripts of .ci/services.d/obvivia.sh).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TesoreriaPantallasTest {

    static final String URL = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";

    private static AnnotationConfigApplicationContext ctx;
    static Stage stage;

    private static final String HOY = "'" + LocalDate.now() + " 10:00:00'";

    @BeforeAll
    void login() throws Exception {
        inicia("obvivia_wp13_test");
        cuentas();
    }

    static void cuentas() throws Exception {
        ejecuta("INSERT INTO tblcuentaspago (idCuenta, id, tipo, cuentaPago, clabe, descripcion, activo, idMoneda, saldo, idSucursal) "
                + "VALUES (1, 1, 3, '0123456789', '058320000000000011', 'Cuenta operativa', 1, 1, 5000, 0), (2, 1, 9, 'GENERICA', NULL, 'Clientes y proveedores', 1, 1, 0, 0)");
    }

    /** Logs in as MuleApp does and points the session at a fresh company database. */
    static void inicia(String db) throws Exception {
        try (Connection c = DriverManager.getConnection(String.format(URL, ""), "app", "app123"); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + db);
            st.execute("CREATE DATABASE " + db);
        }
        try (Connection c = DriverManager.getConnection(String.format(URL, db), "app", "app123")) {
            for (String script : new String[] { "core-empresa", "core-seed-empresa", "base-empresa", "base-seed-empresa", "sales-empresa", "inventory-empresa",
                    "accounting-company", "accounting-seed-empresa", "cfd-empresa", "usocfdi-empresa" }) {
                new DatabaseUtilities().ejecutaScript(new InputStreamReader(TesoreriaPantallasTest.class.getResourceAsStream("/db/" + script + ".sql"), StandardCharsets.UTF_8), c, false, false);
            }
        }
        ctx = new AnnotationConfigApplicationContext();
        ctx.register(MuleConfig.class);
        ctx.register(BeanUtil.class);
        ctx.refresh();
        SecurityUtils.setSecurityManager(new IniSecurityManagerFactory("classpath:shiro.ini").getInstance());
        LoginService.getInstance().login("admin@local.test", "admin123");
        SessionHelper.getDbSession().setDbNombre(db);
        // The screens read the session on the JavaFX thread, as after the program's login.
        Subject usuario = SecurityUtils.getSubject();
        stage = Fx.call(() -> {
            ThreadContext.bind(usuario);
            return new Stage();
        });
    }

    @AfterAll
    static void logout() throws Exception {
        Fx.call(() -> {
            new java.util.ArrayList<>(Window.getWindows()).forEach(Window::hide);
            ThreadContext.remove();
            return null;
        });
        SecurityUtils.getSubject().logout();
        ThreadContext.remove();
        SecurityUtils.setSecurityManager(null);
        ctx.close();
    }

    @Test
    void conciliacionBancaria() throws Exception {
        ejecuta("INSERT INTO tblEjercicio (Ejercicio, idEmpresa, activo) VALUES (" + LocalDate.now().getYear() + ", 1, 1)",
                "INSERT INTO tblmovimientocuenta (idCuentaPagoOrigen, idCuentaPagoDestino, importe, descripcion, tipoCambio, idMoneda, fecha, tipo) VALUES "
                        + "(0, 1, 300, 'Deposito', 1, 1, " + HOY + ", 1), (1, 0, 120, 'Retiro', 1, 1, " + HOY + ", 2)");
        ConciliacionModel model = abre(Scenes.CONCILILACION);
        Fx.call(() -> {
            assertEquals("[Seleccionar una cuenta de pago, Seleccionar un año, Seleccionar un mes]", mensajes(model.formValidation()));
            model.setCuentaPago(model.getCuentasPago().get(0));
            model.setEjercicio(model.getEjercicios().get(0));
            model.setMes(model.getMeses().get(LocalDate.now().getMonthValue() - 1));
            return null;
        });
        espera(() -> model.getDetalleIngresos().size() == 1 && model.getDetalleEgresos().size() == 1);
        Fx.call(() -> {
            model.getDetalleIngresos().get(0).setAcreditado(true);
            model.getDetalleEgresos().get(0).setAcreditado(true);
            return null;
        });
        guarda(model.getSaveCommand());
        espera(() -> notificacion("La Conciliación bancaria fue guardada exitosamente"));
        assertEquals("2", valor("SELECT COUNT(*) FROM tblconciliacionbancariadetalle WHERE estatus = 3"));
    }

    @Test
    void pagoAProveedor() throws Exception {
        ejecuta("INSERT INTO tblproveedor (idProveedor, razonSocial, idEmpresa, rfc, activo) VALUES (1, 'SERVICIOS DEL NORTE', 1, 'SNO010101AB1', 1)",
                "INSERT INTO tblCfdProveedor (IdCfd, IdProveedor, IdSucursal, idEmpresa, IdTipoComprobante, Serie, Folio, Fecha, Subtotal, Total, Moneda, idMoneda, tipoCambio, "
                        + "vencimiento, Estatus, saldoPendiente, Esquema, tipoUsuario) VALUES (1, 1, 1, 1, 1, 'A', '15', " + HOY + ", 100, 116, 'MXN', 1, 1, '" + LocalDate.now() + "', 1, 116, 1, 2)");
        pagaFactura();
    }

    /** Pays in full on PAGO_PROVEEDORES the one open invoice (116) of the first supplier. */
    static void pagaFactura() throws Exception {
        PagosProveedoresModel model = abre(Scenes.PAGO_PROVEEDORES);
        PagosProveedorPaneModel pane = model.getPaneModel();
        Fx.call(() -> {
            pane.setProveedor(pane.getProveedores().get(0));
            return null;
        });
        espera(() -> pane.getFacturas().size() == 1);
        Fx.call(() -> {
            assertEquals("[El monto a cobrar debe ser mayor a cero, Debe seleccionar una forma de pago]", mensajes(model.formValidation()));
            pane.getFacturas().get(0).setSelected(true);
            pane.getFacturas().get(0).setPagar(new BigDecimal("116"));
            pane.setMpago(pane.getMetodos().get(0));
            pane.setCuentaEmp(pane.getCuentasE().get(0));
            pane.setMonto(new BigDecimal("116"));
            return null;
        });
        guarda(model.getSaveCommand());
        espera(() -> notificacion("Los pagos fueron guardados exitosamente"));
        assertEquals("116.000000 2", valor("SELECT CONCAT(p.importe, ' ', c.Estatus) FROM tblPagoProveedor p JOIN tblCfdProveedor c ON c.IdCfd = p.idCfdProveedor"));
        assertEquals("4884.000000", valor("SELECT saldo FROM tblcuentaspago WHERE idCuenta = 1"));
    }

    /** Loads the scene as the program does, shows it and gives its controller's model. */
    @SuppressWarnings("unchecked")
    static <M> M abre(Scenes scene) throws Exception {
        return Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(TesoreriaPantallasTest.class.getClassLoader().getResource(scene.getPath()), RB.getInstance(Configs.getInstance().getRB()).getRb());
            Parent root = loader.load();
            stage.setScene(new Scene(root));
            stage.show();
            return (M) ((BaseController<?>) loader.getController()).getModel();
        });
    }

    /** Fires the save button of the form on screen and waits until its command has run. */
    private static void guarda(Command save) throws Exception {
        Fx.call(() -> {
            Button boton = ((FullForm<?>) stage.getScene().getRoot().lookup("#base")).getSaveButton();
            assertTrue(!boton.isDisabled(), "save enabled");
            boton.fire();
            return null;
        });
        Thread.sleep(300);
        espera(() -> !save.isRunning());
    }

    static String mensajes(ValidationStatus status) {
        return status.getErrorMessages().stream().map(m -> m.getMessage()).toList().toString();
    }

    /** Fires the button of the screen with that text. */
    static void pulsa(String texto) throws Exception {
        Fx.call(() -> {
            ((Button) stage.getScene().getRoot().lookupAll(".button").stream().filter(n -> n instanceof Button b && texto.equals(b.getText())).findFirst().orElseThrow()).fire();
            return null;
        });
    }

    /** Waits (up to 30 s) until the condition, run on the JavaFX thread, gives true or a value. */
    @SuppressWarnings("unchecked")
    static <T> T espera(Callable<T> condicion) throws Exception {
        for (int i = 0; i < 150; i++) {
            T valor = Fx.call(condicion);
            if (valor != null && !Boolean.FALSE.equals(valor)) {
                return valor;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timed out");
    }

    /** Whether a notification shows the text. */
    static boolean notificacion(String texto) {
        return Window.getWindows().stream().filter(w -> w.getScene() != null).anyMatch(w -> contiene(w.getScene().getRoot(), texto));
    }

    private static boolean contiene(Node nodo, String texto) {
        if (nodo instanceof NotificationBar barra && texto.equals(barra.getText())) {
            return true;
        }
        return nodo instanceof Parent p && p.getChildrenUnmodifiable().stream().anyMatch(n -> contiene(n, texto));
    }

    static String valor(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(String.format(URL, SessionHelper.getDbSession().getDbNombre()), "app", "app123"); ResultSet rs = c.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    static void ejecuta(String... sql) throws Exception {
        try (Connection c = DriverManager.getConnection(String.format(URL, SessionHelper.getDbSession().getDbNombre()), "app", "app123"); Statement st = c.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }
}
