package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.PACs;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.MuleConfig;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.ventas.ComplementoC20Model;
import com.obvivia.facturable.local.ui.models.ventas.TrasladosCP20Model;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;
import com.obvivia.ws.FakeSatServer;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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
 * A carta porte transfer of WP10 driven through its screen after the login of the seeded
 * administrator, on a company database of this test: a transfer CFDI (type T) with its carta
 * porte 3.1 complement, stamped through the PAC stand-in.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CartaPortePantallasTest {

    private static final String DB = "obvivia_cp_test";
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";

    private static final String ADMIN = "obvivia_admin_test";
    /** The stamp package of this test in the administration database (module FACTURACION, client). */
    private static final int PAQUETE = 91002;

    private AnnotationConfigApplicationContext ctx;
    private FakeSatServer pac;
    private String[] configPac;
    private Stage stage;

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
        if (pac != null) {
            pac.close();
            FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL = configPac[0];
            FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL_FECHA = configPac[1];
            FacturableProperties.INSTANCE.PAC_FEL_AMBIENTE = configPac[2];
            ejecutaEn(ADMIN, "DELETE FROM tblfolio WHERE idFolio = " + PAQUETE);
        }
        SecurityUtils.getSubject().logout();
        ThreadContext.remove();
        SecurityUtils.setSecurityManager(null);
        ctx.close();
    }

    /**
     * The transfer of ten boxes (120 kg) by the company's truck and driver from its warehouse to
     * the customer's, 85 km: the client picked, the truck and driver chosen on the complement
     * pane, the locations and the goods captured, and Valida fired.
     */
    @Test
    void trasladoConCartaPorte() throws Exception {
        sellaYTimbra();
        ejecuta("INSERT INTO camiones (id, ConfigVehicular, PlacaVM, AnioModeloVM, PermSCT, NumPermisoSCT, NombreAseg, NumPolizaSeguro, pesoBruto) "
                        + "VALUES (1, 'C2', 'ABC1234', 2020, 'TPAF01', 'PERM-1', 'Seguros SA', 'POL-1', 8)",
                "INSERT INTO tblOperador (idOperador, IdEmpresa, nombreOperador, APaternoOperador, rfc, numLicencia, idTipoOperador, idPais) "
                        + "VALUES (1, 1, 'Juan', 'Perez', 'PEPJ800101AB1', 'LIC-1', 1, 1)");
        TrasladosCP20Model traslado = abre(Scenes.TRASLADOS_CP20);
        Fx.call(() -> {
            assertEquals("[Debe seleccionar un cliente, Debe seleccionar un regimen fiscal para el cliente, Debe seleccionar un uso para el comprobante]", traslado.formValidation().getErrorMessages().stream().map(m -> m.getMessage()).toList().toString());
            traslado.setClienteBase(traslado.getClientes().stream().filter(c -> c.getIdCliente() == 5).findFirst().orElseThrow());
            return null;
        });
        espera(() -> !traslado.getUsos().isEmpty() && !traslado.getRegimenesCliente().isEmpty());
        // The complement pane: not international, the company's driver and truck.
        DialogPop<CartaPorte31ComplementoVO> complemento = Fx.call(() -> {
            DialogPop<CartaPorte31ComplementoVO> d = new DialogPop<>(traslado.getComplementoCP(), Scenes.COMPLEMENTO_CP20, Configs.getInstance(), "Complemento CP31");
            d.show();
            return d;
        });
        ComplementoC20Model pane = (ComplementoC20Model) (Object) complemento.getModel();
        Fx.call(() -> {
            pane.transporteInternacionalProperty().set(pane.getTiposTransportes().stream().filter(t -> "No".equals(t.getClave())).findFirst().orElseThrow());
            pane.operadorProperty().set(pane.getOperadores().stream().filter(o -> o.getIdOperador() == 1).findFirst().orElseThrow());
            pane.camionProperty().set(pane.getCamiones().stream().filter(c -> c.getId() == 1).findFirst().orElseThrow());
            pulsa(complemento, ButtonBar.ButtonData.OK_DONE);
            traslado.setComplementoCP(complemento.getResult());
            // The locations: the company's warehouse and the customer's, 85 km apart.
            traslado.getUbicaciones().setAll(ubicacion(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA, "OR000001", "EKU9003173C9", null, "64000"),
                    ubicacion(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA, "DE000001", "URE180429TM6", new BigDecimal("85"), "65000"));
            // The goods: ten boxes of 12 kg.
            MercanciaVO carga = traslado.getCargas().get(0);
            carga.setBienesTransp("01010101");
            carga.setDescripcion("Cajas de azucar");
            carga.setCantidad(new BigDecimal("10"));
            carga.setClaveUnidad("H87");
            carga.setUnidad("Pieza");
            carga.setPesoEnKg(new BigDecimal("120"));
            traslado.setRegimenCliente(traslado.getRegimenesCliente().stream().filter(r -> "601".equals(r.getNombre())).findFirst().orElseThrow());
            traslado.setUso(traslado.getUsos().stream().filter(u -> "S01".equals(u.getUsoCFDI())).findFirst().orElseThrow());
            boton(stage.getScene().getRoot(), "Valida").fire();
            return null;
        });
        espera(() -> valor("SELECT t.uuid FROM tblTimbrado t JOIN tblCfd c ON c.IdCfd = t.idCfd WHERE c.serie = 'T'") != null);
        // A transfer (type T) of series T folio 7 for no amount, its carta porte 3.1 complement stored
        // with the document: the truck, the goods and the 85 km between the two locations.
        assertEquals("T T 7 0.00", valor("SELECT CONCAT_WS(' ', t.claveSAT, d.serie, d.folio, ROUND(d.total, 2)) FROM tblDocumento d JOIN tblComprobante c ON c.IdComprobante = d.IdComprobante "
                + "JOIN tblTipoDeComprobante t ON t.idTipoDeComprobante = c.idTipoDeComprobante WHERE d.IdReceptor = 5"));
        String cp = valor("SELECT valor FROM InfoExtraDocumento WHERE parametro = 'cartaPorte31.complemento'").replace("\\\"", "\"");
        for (String dato : new String[] { "\"version\":\"3.1\"", "\"totalDistRec\":85", "\"placaVM\":\"ABC1234\"", "\"bienesTransp\":\"01010101\"", "\"pesoBrutoMercancias\":120" }) {
            assertTrue(cp.contains(dato), dato + " in " + cp);
        }
    }

    private static UbicacionVO ubicacion(TipoDireccionCarga tipo, String id, String rfc, BigDecimal distancia, String cp) {
        UbicacionVO u = new UbicacionVO();
        u.setTipoDireccionCarga(tipo);
        u.setCodigo(id);
        u.setRfc(rfc);
        u.setFechaHora(LocalDateTime.now().plusHours(distancia == null ? 0 : 2));
        u.setDistanciaRecorrida(distancia == null ? BigDecimal.ZERO : distancia);
        u.setCodigoPostal(cp);
        return u;
    }

    /**
     * The company seals with the test CSD and stamps through the PAC stand-in (stubs/obvivia-sat)
     * from its series T, holding a purchased stamp package in the administration database.
     */
    private void sellaYTimbra() throws Exception {
        SessionHelper.getDbSession().setFolderLocal(Files.createTempDirectory("obvivia-cp").toString());
        Path certs = Path.of(SessionHelper.getDbSession().getFolderLocal()).resolve(Repository.CERTS.getPath());
        Files.createDirectories(certs);
        for (String f : new String[] { "csd.cer", "csd.key" }) {
            try (InputStream is = getClass().getResourceAsStream("/certs/" + f)) {
                Files.copy(is, certs.resolve(f), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        ejecuta("INSERT INTO tblCertificado (IdEmpresa, CertificadoDigital, ClavePublica, ClavePrivada, noCertificado, Activo, tipo) VALUES (1, 'csd.cer', 'csd.key', '12345678a', '30001000000500003416', 1, 1)",
                "INSERT INTO clavespac (IdEmpresa, Pac, idPac, Usuario, Clave) VALUES (1, 'PAC', " + PACs.FACTURE_HOY.getPacId() + ", 'usuario', 'clave')",
                "INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('PACFacturacion', '" + PACs.FACTURE_HOY.getPacId() + "', 1)",
                "INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, codigoPostal, idPais, activo) VALUES (5, 1, 'URE180429TM6', 'UNIVERSIDAD ROBOTICA ESPAÑOLA', '65000', 1, 1)",
                "INSERT INTO tblTipoDeComprobante (idTipoDeComprobante, tipoDeComprobante, claveSAT, valorMaximo) VALUES (4, 'traslado', 'T', 999999999999999999)",
                "INSERT INTO tblComprobante (IdComprobante, Comprobante, idTipoDeComprobante) VALUES (100, 'Documento de Traslado C31', 4)",
                "INSERT INTO tblReporte (IdReporte, IdComprobante, Reporte, Activo) VALUES (1, 100, 'factura.jasper', 1)",
                "INSERT INTO tblEmpresaReporte (IdEmpresa, IdComprobante, IdReporte, idRegimen, Activo) VALUES (1, 100, 1, 0, 1)",
                "INSERT INTO tblFolio (IdFolio, IdEmpresa, Serie, IdTipoFolio, ilimitado) VALUES (90, 1, 'T', 2, 1)",
                "INSERT INTO FolioControl (IdEmpresa, Serie, FolioActual, idFolio) VALUES (1, 'T', 7, 90)");
        ejecutaEn(ADMIN, "INSERT INTO tblcodigopostal (codigoPostal, Activo) SELECT '64000', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblcodigopostal WHERE codigoPostal = '64000')",
                "INSERT INTO tblcsclaveprodserv (clave, descripcion, activo) SELECT '01010101', 'No existe en el catálogo', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblcsclaveprodserv WHERE clave = '01010101')",
                "INSERT INTO tblUnidadSAT (codigo, unidad) SELECT 'H87', 'Pieza' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblUnidadSAT WHERE codigo = 'H87')",
                "DELETE FROM tblfolio WHERE idFolio = " + PAQUETE,
                "INSERT INTO tblfolio (idFolio, id, idModulo, tipo, consumidos, originales, vencido) VALUES (" + PAQUETE + ", 1, " + Modulo.FACTURACION.getInt() + ", "
                        + TipoEntidad.CLIENTE_FACTURABLE.getTipo() + ", 0, 10, 0)");
        pac = new FakeSatServer();
        configPac = new String[] { FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL, FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL_FECHA, FacturableProperties.INSTANCE.PAC_FEL_AMBIENTE };
        FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL = pac.url("/CFDI40/WsEmisionTimbrado40?wsdl");
        FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL_FECHA = pac.url("/HusosHorarios/WsFechaHoraEmision?wsdl");
        FacturableProperties.INSTANCE.PAC_FEL_AMBIENTE = "1";
    }

    /** Loads the scene as the program does, shows it and gives its controller's model. */
    @SuppressWarnings("unchecked")
    private <M> M abre(com.obvivia.facturable.fx.ui.configs.FScene scene) throws Exception {
        return Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(scene.getPath()), RB.getInstance(Configs.getInstance().getRB()).getRb());
            stage.setScene(new Scene(loader.load()));
            stage.show();
            return (M) ((com.obvivia.facturable.fx.ui.controllers.BaseController<?>) loader.getController()).getModel();
        });
    }

    private static void pulsa(javafx.scene.control.Dialog<?> dialogo, ButtonBar.ButtonData data) {
        for (ButtonType tipo : dialogo.getDialogPane().getButtonTypes()) {
            if (tipo.getButtonData() == data) {
                ((Button) dialogo.getDialogPane().lookupButton(tipo)).fire();
            }
        }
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
        ejecutaEn(DB, sql);
    }

    private static void ejecutaEn(String db, String... sql) throws Exception {
        try (Connection c = DriverManager.getConnection(String.format(URL, db), "app", "app123"); Statement st = c.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }
}
