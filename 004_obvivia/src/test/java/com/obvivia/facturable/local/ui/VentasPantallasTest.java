package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.MuleConfig;
import com.obvivia.facturable.local.extra.pos.config.Scenes;
import com.obvivia.facturable.local.extra.pos.ui.components.ButtonCorteItem;
import com.obvivia.facturable.local.extra.pos.ui.controllers.PosController;
import com.obvivia.facturable.local.extra.pos.ui.models.PosModel;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;
import com.obvivia.facturable.extra.pos.bls.CajaBlImp;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.stage.Stage;
import javafx.stage.Window;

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
 * The sales operations of WP10 driven through their screens after the login of the seeded
 * administrator, on a company database of this test whose cash box is the user's: a POS sale
 * paid in cash on the payment screen the sale opens, then the cash cut of the box.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class VentasPantallasTest {

    private static final String DB = "obvivia_wp10_test";
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";

    private AnnotationConfigApplicationContext ctx;
    private Stage stage;
    private int almacen;

    @BeforeAll
    void login() throws Exception {
        try (Connection c = DriverManager.getConnection(String.format(URL, ""), "app", "app123"); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
            st.execute("CREATE DATABASE " + DB);
        }
        try (Connection c = DriverManager.getConnection(String.format(URL, DB), "app", "app123")) {
            for (String script : new String[] { "core-empresa", "core-seed-empresa", "base-empresa", "base-seed-empresa", "sales-empresa", "inventory-empresa",
                    "accounting-company", "cfd-empresa", "usocfdi-empresa" }) {
                new DatabaseUtilities().ejecutaScript(new InputStreamReader(getClass().getResourceAsStream("/db/" + script + ".sql"), StandardCharsets.UTF_8), c, false, false);
            }
        }
        ctx = new AnnotationConfigApplicationContext();
        ctx.register(MuleConfig.class);
        ctx.register(BeanUtil.class);
        ctx.refresh();
        SecurityUtils.setSecurityManager(new IniSecurityManagerFactory("classpath:shiro.ini").getInstance());
        LoginService.getInstance().login("admin@local.test", "admin123");
        SessionHelper.getDbSession().setDbNombre(DB);
        int usuario = SessionHelper.getDbSession().getIdUsuario();
        almacen = SessionHelper.getSucursal().getIdAlmacen();
        ejecuta("INSERT INTO cajas (id, nombre, sucursal_id) VALUES (1, 'Caja 1', 1)", "INSERT INTO caja_usuarios VALUES (1, " + usuario + ", 1)",
                "INSERT INTO tblalmacen (idAlmacen, nombre, codigo, idTipo) VALUES (" + almacen + ", 'Tienda', 'T', 1)",
                "INSERT INTO tblunidad (idUnidad, IdEmpresa, codigo, Unidad, tipo, Activo) VALUES (1, 1, 'H87', 'Pieza', 1, 1)",
                "INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Abarrotes')",
                "INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, paraInventario, paraVenta, activo) "
                        + "VALUES (100, 1, 1, 1, 1, 1, 'Cafe', 'C1', 30, 1, 1, 1, 1)",
                // A fixed price of 50 in the POS price list.
                "INSERT INTO tbllistaprecioproducto (idListaPrecio, idProducto, idTipoMargen, margen) VALUES (" + SessionHelper.getListaPrecioPos().getIdListaPrecio() + ", 100, 1, 50)",
                "INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('pos.descuenta_inventario', 'true', 1), ('tipoValuacionInventario', '2', 1), ('pos.valida_existencia', 'true', 1)");
        for (TipoFolio tipo : new TipoFolio[] { TipoFolio.VENTA, TipoFolio.ENTRADA_MERCANCIAS, TipoFolio.SALIDA_MERCANCIAS }) {
            FolioVO serie = new FolioVO();
            serie.setSerie(tipo == TipoFolio.VENTA ? "V" : tipo == TipoFolio.ENTRADA_MERCANCIAS ? "EM" : "SM");
            serie.setTipoFolio(tipo);
            serie.setIdRegimen(601);
            serie.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
            serie.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
            serie.setMascaraFolio("");
            new FolioBLImp().insertFolio(serie, SessionHelper.getDbSession());
        }
        // Ten coffees on hand in the branch's warehouse.
        EntradaMercanciasPartidaTO entrada = new EntradaMercanciasPartidaTO();
        entrada.setIdProducto(100);
        entrada.setIdAlmacenEntrada(almacen);
        entrada.setCantidad(new BigDecimal("10"));
        entrada.setPrecioEntrada(new BigDecimal("30"));
        new ExistenciaBLImp().actualizar(1, LocalDateTime.now().minusDays(1), List.of(entrada), SessionHelper.getDbSession());
        // The login reads the user's cash box and the settings from the company database as the
        // session holds them: read again from this test's one.
        SecurityUtils.getSubject().getSession().setAttribute("caja", new CajaBlImp().getCajaUsuarioByUsuarioId(usuario, SessionHelper.getDbSession()).getKey());
        SessionHelper.recargarConfiguracion();
        Subject sujeto = SecurityUtils.getSubject();
        stage = Fx.call(() -> {
            ThreadContext.bind(sujeto);
            return new Stage();
        });
    }

    @AfterAll
    void logout() throws Exception {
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
    void ventaPosYCorteDeCaja() throws Exception {
        FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(Scenes.PUNTO_VENTA_HD.getPath()), RB.getInstance(Configs.getInstance().getRB()).getRb());
        PosController pos = Fx.call(() -> {
            stage.setScene(new Scene(loader.load()));
            stage.show();
            return loader.getController();
        });
        PosModel model = (PosModel) pos.getModel();
        // Twelve coffees are more than the stock: the pay command refuses the sale.
        Fx.call(() -> {
            model.setBusqueda("12*C1");
            pos.buscarClick(null);
            return null;
        });
        paga(pos, "600");
        espera(() -> ventana("#txtPago") == null && model.getErrorExistencia() != null);
        assertEquals(" Cafe: 10.000000\n", model.getErrorExistencia());
        assertEquals("0", valor("SELECT COUNT(*) FROM pos_ventas"));

        // The user deletes the ticket and sells two coffees, paid with 200 in cash.
        Fx.call(() -> {
            ventanas().stream().filter(w -> w != stage.getScene().getWindow()).forEach(Window::hide);
            model.borrarBorrador();
            model.getPartidas().clear();
            model.setBusqueda("2*C1");
            pos.buscarClick(null);
            return null;
        });
        assertEquals(new BigDecimal("100"), model.getTotal().stripTrailingZeros().setScale(0));
        paga(pos, "200");
        espera(() -> "1".equals(valor("SELECT COUNT(*) FROM pos_ventas")));
        assertEquals("100.000000 1", valor("SELECT CONCAT(total, ' ', caja_id) FROM pos_ventas"));
        assertEquals("8.000000", valor("SELECT SUM(stock) FROM tblexistencia WHERE idProducto = 100 AND idAlmacen = " + almacen));

        // The cash cut: the cashier counts 100 in cash (one note of 100) and accepts.
        DialogPop<CorteCaja> corte = Fx.call(() -> {
            DialogPop<CorteCaja> d = new DialogPop<>(null, Scenes.PRE_CORTE_CAJA, Configs.getInstance(), "Corte de caja");
            d.show();
            ((ButtonCorteItem) d.getDialogPane().lookupAll("*").stream().filter(n -> n instanceof ButtonCorteItem).findFirst().orElseThrow()).getBtnFormaPago().fire();
            return d;
        });
        Fx.call(() -> {
            Parent conteo = ventana("#lblTotal").getScene().getRoot();
            ((LabeledText) conteo.lookupAll("*").stream().filter(n -> n instanceof LabeledText t && "$100.00".equals(t.getLabel())).findFirst().orElseThrow()).setValue("1");
            boton(conteo, "Ok").fire();
            for (ButtonType tipo : corte.getDialogPane().getButtonTypes()) {
                if (tipo.getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    ((Button) corte.getDialogPane().lookupButton(tipo)).fire();
                }
            }
            return null;
        });
        espera(() -> "1".equals(valor("SELECT COUNT(*) FROM pos_cortes")));
        assertEquals("1 1 100.000000", valor("SELECT CONCAT(caja_id, ' ', tickets, ' ', total_venta) FROM pos_cortes"));
        assertEquals("100.000000 100.000000", valor("SELECT CONCAT(calculado, ' ', contado_operador) FROM pos_corte_detalle WHERE formapago = 1"));
        assertEquals(valor("SELECT id FROM pos_cortes"), valor("SELECT corte_id FROM pos_ventas"));
    }

    /** Opens the payment screen of the sale, takes the amount in cash and fires Pagar. */
    private void paga(PosController pos, String efectivo) throws Exception {
        Fx.call(() -> {
            pos.pagarClick(null);
            Parent pago = ventana("#txtPago").getScene().getRoot();
            ((ToggleButton) pago.lookup("#m1")).fire();
            ((TextField) pago.lookup("#txtPago")).setText(efectivo);
            boton(pago, "Pagar").fire();
            return null;
        });
    }

    private static List<Window> ventanas() {
        return List.copyOf(Window.getWindows());
    }

    /** The shown window holding the node, or null. */
    private static Node ventana(String id) {
        return ventanas().stream().filter(w -> w.isShowing() && w.getScene() != null).map(w -> w.getScene().getRoot().lookup(id)).filter(n -> n != null).findFirst().orElse(null);
    }

    private static Button boton(Parent root, String texto) {
        return (Button) root.lookupAll(".button").stream().filter(n -> n instanceof Button b && texto.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Waits (up to 30 s) until the condition, run on the JavaFX thread, gives true. */
    private static void espera(Callable<Boolean> condicion) throws Exception {
        for (int i = 0; i < 150; i++) {
            if (Boolean.TRUE.equals(Fx.call(condicion))) {
                return;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timed out");
    }

    private static String valor(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(String.format(URL, DB), "app", "app123"); ResultSet rs = c.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static void ejecuta(String... sql) throws Exception {
        try (Connection c = DriverManager.getConnection(String.format(URL, DB), "app", "app123"); Statement st = c.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }
}
