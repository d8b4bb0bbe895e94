package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.MuleConfig;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.BalanzaComprobacionModel;
import com.obvivia.facturable.local.ui.models.inventarios.OrdenCompraConceptosModel;
import com.obvivia.facturable.local.ui.models.inventarios.OrdenesCompraModel;
import com.obvivia.facturable.local.ui.models.produccion.ExistenciasModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javafx.fxml.FXMLLoader;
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
 * The exports and prints that read the formats and templates of the store, put there as
 * .ci/services.d/obvivia-formats.sh puts them in the local run's, on a company database of this
 * test with the seeded print formats (db/reports-seed-empresa.sql): the trial balance exported
 * to PDF and XLS, the stock report exported through its grid template, a purchase order printed.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ExportacionesPantallasTest {

    private static final String DB = "obvivia_exporta_test";
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";

    private AnnotationConfigApplicationContext ctx;
    private Stage stage;

    @BeforeAll
    void login() throws Exception {
        try (Connection c = DriverManager.getConnection(String.format(URL, ""), "app", "app123"); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
            st.execute("CREATE DATABASE " + DB);
        }
        try (Connection c = DriverManager.getConnection(String.format(URL, DB), "app", "app123")) {
            for (String script : new String[] { "core-empresa", "core-seed-empresa", "base-empresa", "base-seed-empresa", "sales-empresa", "inventory-empresa",
                    "accounting-company", "accounting-seed-empresa", "cfd-empresa", "usocfdi-empresa", "reports-seed-empresa" }) {
                new DatabaseUtilities().ejecutaScript(new InputStreamReader(getClass().getResourceAsStream("/db/" + script + ".sql"), StandardCharsets.UTF_8), c, false, false);
            }
        }
        ejecuta("INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, mesesActivos, mesesConsulta, idEstatus, activo) VALUES (1, 1, 2024, '111111111111', '111111111111', 1, 1)",
                "INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES "
                        + "(1, 1, 0, '1020', 'Bancos', 1, 1, 1, 1), (2, 1, 0, '4010', 'Ventas', 2, 1, 1, 1)",
                "INSERT INTO tblCuentaContableSaldo (idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal) VALUES "
                        + "(1, 1, 3, 1, 0, 1000, 0, 1000), (1, 1, 3, 2, 0, 0, 1000, 1000)",
                "INSERT INTO tblalmacen (idAlmacen, nombre, codigo, idTipo, activo) VALUES (7, 'Sur', 'S', 1, 1)",
                "INSERT INTO accesos_logicos (usuario_id, tipo, entidad_id) VALUES (1, 2, 7)",
                "INSERT INTO tblunidad (idUnidad, IdEmpresa, codigo, Unidad, tipo, Activo) VALUES (1, 1, 'H87', 'Pieza', 1, 1)",
                "INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Acero')",
                "INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad, paraInventario, paraCompra, activo) "
                        + "VALUES (740, 1, 1, 1, 1, 1, 'Tuerca', 'T2', 2, 1, 1, 1, 1)",
                "INSERT INTO tblexistencia (fecha, idAlmacen, idProducto, stock, costo, costoCalculado, idEmpresa) VALUES (NOW() - INTERVAL 1 DAY, 7, 740, 6, 2, 2, 1)",
                "INSERT INTO tblproveedor (idProveedor, razonSocial, rfc, idEmpresa, activo, tipoProveedor) VALUES (5, 'Aceros del Norte', 'ANO010101AAA', 1, 1, 1)",
                "INSERT INTO tblproveedorproducto (idProducto, idProveedor, diasEntrega, pdefault) VALUES (740, 5, 3, 1)");
        ctx = new AnnotationConfigApplicationContext();
        ctx.register(MuleConfig.class);
        ctx.register(BeanUtil.class);
        ctx.refresh();
        SecurityUtils.setSecurityManager(new IniSecurityManagerFactory("classpath:shiro.ini").getInstance());
        LoginService.getInstance().login("admin@local.test", "admin123");
        SessionHelper.getDbSession().setDbNombre(DB);
        SessionHelper.getDbSession().setFolderLocal(Files.createTempDirectory("obvivia-exporta").toString());
        FolioVO serie = new FolioVO();
        serie.setSerie("OC");
        serie.setTipoFolio(TipoFolio.ORDEN_COMPRA);
        serie.setIdRegimen(601);
        serie.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
        serie.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
        serie.setMascaraFolio("");
        new FolioBLImp().insertFolio(serie, SessionHelper.getDbSession());
        Process formatos = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                "../.ci/services.d/ObviviaFormatos.java", System.getenv("FACTURABLE_CONFIG"), "src/main/resources").inheritIO().start();
        assertEquals(0, formatos.waitFor());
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

    /** The trial balance of March 2024 exported by its Exportar Pdf and Exportar Xls buttons. */
    @Test
    void balanzaExportadaEnPdfYXls() throws Exception {
        BalanzaComprobacionModel balanza = abre(Scenes.BALANZA_COMPROBACION);
        Fx.call(() -> {
            balanza.setEjercicio(balanza.getEjercicios().stream().filter(e -> e.getEjercicio() == 2024).findFirst().orElseThrow());
            balanza.getSelectedMeses().setAll(balanza.getMeses().stream().filter(m -> m.getValue().equals("3")).toList());
            boton("Exportar Pdf").fire();
            boton("Exportar Xls").fire();
            return null;
        });
        espera(() -> archivo(Repository.TMP, "balanza_comprobacion_.*\\.pdf") != null && archivo(Repository.TMP, "balanza_comprobacion_.*\\.xls") != null);
    }

    /** The stock report searched (the stock of the warehouse) and exported through the grid template. */
    @Test
    void existenciasExportadas() throws Exception {
        ExistenciasModel existencias = abre(Scenes.EXISTENCIAS);
        Fx.call(() -> {
            ((Button) stage.getScene().getRoot().lookup("#base").getClass().getMethod("getSeachButton").invoke(stage.getScene().getRoot().lookup("#base"))).fire();
            return null;
        });
        espera(() -> !existencias.getSearchResult().isEmpty());
        assertEquals(new BigDecimal("6"), Fx.call(() -> existencias.getSearchResult().get(0).getStock().stripTrailingZeros()));
        Fx.call(() -> {
            ((Button) stage.getScene().getRoot().lookup("#btnExportar")).fire();
            return null;
        });
        espera(() -> archivo(Repository.TMP, "existencias.*\\.xls") != null);
    }

    /** A purchase order processed on its screen is printed with the seeded purchase-order format. */
    @Test
    void ordenDeCompraImpresa() throws Exception {
        OrdenesCompraModel orden = abre(Scenes.ORDENES_COMPRA);
        Fx.call(() -> {
            orden.setProveedor(orden.getProveedores().stream().filter(p -> p.getIdProveedor() == 5).findFirst().orElseThrow());
            orden.setMoneda(orden.getMonedas().stream().filter(m -> m.getidMoneda() == 1).findFirst().orElseThrow());
            orden.setReferencia("Taller");
            return null;
        });
        DialogPop<OrdenCompraPartidaTO> concepto = Fx.call(() -> {
            OrdenCompraPartidaTO vacia = orden.getConceptos().get(0);
            vacia.setIdOrdenCompra(5);
            orden.eliminarConcepto(0);
            DialogPop<OrdenCompraPartidaTO> d = new DialogPop<>(vacia, Scenes.CONCEPTO_OC, Configs.getInstance(), "Partidas");
            d.show();
            return d;
        });
        OrdenCompraConceptosModel linea = (OrdenCompraConceptosModel) concepto.getModel();
        Fx.call(() -> {
            linea.setAlmacen(linea.getAlmacenes().stream().filter(a -> a.getIdAlmacen() == 7).findFirst().orElseThrow());
            linea.setProducto(LazyLoaders.productoCompraLoaderWithCache(linea.idProveedorProperty(), linea.categoriaProperty(), linea.almacenProperty())
                    .apply("Tuerca").stream().filter(p -> p.getProductoId() == 740).findFirst().orElseThrow());
            linea.setCantidad(new BigDecimal("12"));
            for (ButtonType tipo : concepto.getDialogPane().getButtonTypes()) {
                if (tipo.getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    ((Button) concepto.getDialogPane().lookupButton(tipo)).fire();
                }
            }
            orden.relacionarConcepto(concepto.getResult());
            ((Button) stage.getScene().getRoot().lookup("#btnProcesar")).fire();
            return null;
        });
        espera(() -> archivo(Repository.FILES, ".*\\.pdf") != null);
    }

    /** The file of the company's folder (under the repository) whose name matches, or null. */
    private static Path archivo(Repository repositorio, String nombre) throws Exception {
        Path carpeta = Path.of(SessionHelper.getDbSession().getFolderLocal(), repositorio.getPath());
        if (!Files.isDirectory(carpeta)) {
            return null;
        }
        try (Stream<Path> archivos = Files.walk(carpeta)) {
            return archivos.filter(p -> p.getFileName().toString().matches(nombre) && p.toFile().length() > 0).findFirst().orElse(null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> M abre(Scenes scene) throws Exception {
        return Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(scene.getPath()), RB.getInstance(Configs.getInstance().getRB()).getRb());
            Parent root = loader.load();
            stage.setScene(new Scene(root));
            stage.show();
            return (M) ((BaseController<?>) loader.getController()).getModel();
        });
    }

    private Button boton(String texto) {
        return (Button) stage.getScene().getRoot().lookupAll(".button").stream().filter(n -> n instanceof Button b && texto.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Waits (up to 60 s) until the condition, run on the JavaFX thread, gives true or a value. */
    private static <T> T espera(Callable<T> condicion) throws Exception {
        for (int i = 0; i < 300; i++) {
            T valor = Fx.call(condicion);
            if (valor != null && !Boolean.FALSE.equals(valor)) {
                return valor;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timed out");
    }

    private static void ejecuta(String... sql) throws Exception {
        try (Connection c = DriverManager.getConnection(String.format(URL, DB), "app", "app123"); Statement st = c.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }
}
