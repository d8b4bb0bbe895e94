package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.PACs;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.fservices.SesionLocal;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.local.ui.models.contabilidad.PolizasModel;
import com.obvivia.facturable.local.ui.models.inventarios.OrdenCompraConceptosModel;
import com.obvivia.facturable.local.ui.models.inventarios.OrdenesCompraModel;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.ws.FakeSatServer;

import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;
import javafx.stage.Window;

import impl.org.controlsfx.skin.NotificationBar;

import obvivia.launcher.SnsWorkers;
import obvivia.launcher.StepFunctionsWorkers;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.AfterAll;

/**
 * What the screen tests share: the login of the seeded administrator (Spring context of MuleConfig,
 * Shiro, LoginService, through fservices.SesionLocal) on a company database of the test, the window
 * the scenes open in, the company that stamps through the PAC stand-in, and the steps of the user:
 * a scene loaded from its FXML, its buttons fired, the wait for what it shows, the stored rows read
 * back. Each test class runs in a JVM of its own (surefire reuseForks=false): this state is its own.
 */
abstract class Pantallas {

    /**
     * The %s takes the database name; valor and ejecutaEn open a new connection to that database
     * for every call.
     */
    static final String URL = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";
    /**
     * The administration database, which holds the stamp packages (tblfolio) and the company's
     * connection parameters (tblparametrosconexion).
     */
    static final String ADMIN = "obvivia_admin_test";

    /** The window the scenes open in. */
    static Stage stage;
    /** The controller of the scene opened last. */
    static Object controlador;
    /** How long espera waits, in seconds. */
    private static int segundos = 30;
    /** The PAC stand-in of timbrado. */
    static FakeSatServer pac;
    /** The PAC settings pointed at the stand-in, given back at the end. */
    private static String[] configPac;
    /** The stamp package of the test in the administration database. */
    private static int paquete;
    /** The company database its connection parameters named before trabajos, given back at the end. */
    private static String empresa;

    Pantallas() {
    }

    /** For the screens whose jobs take longer: espera waits that long. */
    Pantallas(int segundos) {
        // The field is static, so the value set by a subclass's constructor holds for every espera
        // of the class.
        Pantallas.segundos = segundos;
    }

    /**
     * Logs in as MuleApp does and points the session at a fresh company database (the scripts of
     * .ci/services.d/obvivia.sh, then the seeds given). The JavaFX thread (and the command threads
     * it starts) may have been started before: it takes this login's subject, as one started after
     * the login inherits it, and makes the window the scenes open in.
     */
    static void inicia(String db, String... semillas) throws Exception {
        SesionLocal.inicia(db, semillas);
        Subject usuario = SecurityUtils.getSubject();
        // The Stage has to be made on the JavaFX thread, and the subject is bound there so that
        // code run on that thread acts as the logged-in user.
        stage = Fx.call(() -> {
            ThreadContext.bind(usuario);
            return new Stage();
        });
    }

    @AfterAll
    static void logout() throws Exception {
        Fx.call(() -> {
            // Hiding a window drops it from Window.getWindows(), so the loop runs over a copy to
            // avoid changing the list it iterates.
            new ArrayList<>(Window.getWindows()).forEach(Window::hide);
            ThreadContext.remove();
            return null;
        });
        // Only a class that called timbrado has pac set. The settings go back by the index they
        // were saved under in configPac.
        if (pac != null) {
            pac.close();
            FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL = configPac[0];
            FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL_FECHA = configPac[1];
            FacturableProperties.INSTANCE.PAC_FEL_AMBIENTE = configPac[2];
            FacturableProperties.INSTANCE.PAC_FEL_URL = configPac[3];
            // Only the package timbrado stored; a class that inserts a package of its own removes
            // it itself.
            ejecutaEn(ADMIN, "DELETE FROM tblfolio WHERE idFolio = " + paquete);
        }
        // Set only once trabajos has run; gives the parameters back the name saved before they
        // were pointed here.
        if (empresa != null) {
            ejecutaEn(ADMIN, "UPDATE tblparametrosconexion SET dbNombreRemoto = '" + empresa + "' WHERE idCliente = 1");
        }
        SesionLocal.cierra();
    }

    /**
     * Starts, as MuleLauncher does, the hosts of the workers of the SNS stand-in's messages and of the
     * Step Functions stand-in's executions (obvivia.launcher.SnsWorkers, StepFunctionsWorkers), which
     * give a message the session of its company from the administration database: there the
     * company's connection parameters name this test's database until the end.
     */
    static void trabajos() throws Exception {
        if (empresa == null) {
            // a second call in the class finds the parameters already pointed here
            empresa = valor(ADMIN, "SELECT dbNombreRemoto FROM tblparametrosconexion WHERE idCliente = 1");
        }
        // The workers read this name from the administration database, so it is written before
        // they start.
        ejecutaEn(ADMIN, "UPDATE tblparametrosconexion SET dbNombreRemoto = '" + SessionHelper.getDbSession().getDbNombre() + "' WHERE idCliente = 1");
        SnsWorkers.start(Path.of("/var/tmp/ci-services/obvivia-sns"));
        StepFunctionsWorkers.start(Path.of("/var/tmp/ci-services/obvivia-sfn"));
    }

    /**
     * The company seals with the test CSD, in a storage folder of this test (other tests use the
     * session's own), and stamps with its seeded PAC through the PAC stand-in (stubs/obvivia-sat),
     * with the PAC's keys (clavespac) and the stamp package of this test that it bought, in the
     * administration database of the tests (module FACTURACION, client: the check of
     * FolioAdminBl.consumeFolio stays in force).
     */
    static void timbrado(String carpeta, int paquete) throws Exception {
        // A fresh temporary folder, so the CSD files and the stamped output of this test stay
        // apart from the session's own folder.
        SessionHelper.getDbSession().setFolderLocal(Files.createTempDirectory(carpeta).toString());
        // Must follow setFolderLocal, because certificados resolves the store from getFolderLocal.
        certificados();
        // The certificate row names the two files certificados has just copied.
        ejecuta("INSERT INTO tblCertificado (IdEmpresa, CertificadoDigital, ClavePublica, ClavePrivada, noCertificado, Activo, tipo) "
                + "VALUES (1, 'csd.cer', 'csd.key', '12345678a', '30001000000500003416', 1, 1)",
                "INSERT INTO clavespac (IdEmpresa, Pac, idPac, Usuario, Clave) VALUES (1, 'PAC', " + PACs.FACTURE_HOY.getPacId() + ", 'usuario', 'clave')");
        // Kept so that logout deletes the same package.
        Pantallas.paquete = paquete;
        // The delete comes first so that a row left by an earlier run cannot clash on idFolio. The
        // package holds 10 stamps, none used.
        ejecutaEn(ADMIN, "DELETE FROM tblfolio WHERE idFolio = " + paquete,
                "INSERT INTO tblfolio (idFolio, id, idModulo, tipo, consumidos, originales, vencido) VALUES (" + paquete + ", 1, "
                        + Modulo.FACTURACION.getInt() + ", " + TipoEntidad.CLIENTE_FACTURABLE.getTipo() + ", 0, 10, 0)");
        pac = new FakeSatServer();
        configPac = new String[] { FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL, FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL_FECHA,
                FacturableProperties.INSTANCE.PAC_FEL_AMBIENTE, FacturableProperties.INSTANCE.PAC_FEL_URL };
        FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL = pac.url("/CFDI40/WsEmisionTimbrado40?wsdl");
        FacturableProperties.INSTANCE.PAC_FACTUREHOY_URL_FECHA = pac.url("/HusosHorarios/WsFechaHoraEmision?wsdl");
        FacturableProperties.INSTANCE.PAC_FEL_AMBIENTE = "1";
        FacturableProperties.INSTANCE.PAC_FEL_URL = pac.url("/WSCFDI33/WSCFDI33.svc?wsdl");
    }

    /**
     * The formats and templates of the store, put there as .ci/services.d/obvivia-formats.sh puts
     * them in the local run's (here the store of the test settings).
     */
    static void formatos() throws Exception {
        // Runs the script in a child JVM with this test's class path. The relative paths resolve
        // against the working directory, and inheritIO shows its output in the test log.
        Process formatos = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                "../.ci/services.d/ObviviaFormatos.java", System.getenv("FACTURABLE_CONFIG"), "src/main/resources").inheritIO().start();
        // A non-zero exit of the script fails the caller.
        assertEquals(0, formatos.waitFor());
    }

    /** The text of the PDF. */
    static String texto(Path pdf) throws Exception {
        try (PDDocument documento = Loader.loadPDF(pdf.toFile())) {
            return new PDFTextStripper().getText(documento);
        }
    }

    /** The test CSD (its certificate and key) in the company's certificate store, as the file choosers put them; gives the store. */
    static Path certificados() throws Exception {
        Path certs = Path.of(SessionHelper.getDbSession().getFolderLocal()).resolve(Repository.CERTS.getPath());
        Files.createDirectories(certs);
        for (String f : new String[] { "csd.cer", "csd.key" }) {
            try (InputStream is = Pantallas.class.getResourceAsStream("/certs/" + f)) {
                // REPLACE_EXISTING lets a second call in the same folder overwrite the files
                // instead of failing.
                Files.copy(is, certs.resolve(f), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return certs;
    }

    /** A numeric folio series of the type, reset yearly, as the folio screen stores it. */
    static void serie(String serie, TipoFolio tipo) {
        FolioVO folio = new FolioVO();
        folio.setSerie(serie);
        folio.setTipoFolio(tipo);
        folio.setIdRegimen(601);
        folio.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
        folio.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
        folio.setMascaraFolio("");
        new FolioBLImp().insertFolio(folio, SessionHelper.getDbSession());
    }

    /** Loads the scene as the program does, shows it and gives its controller's model. */
    @SuppressWarnings("unchecked")
    static <M> M abre(FScene scene) throws Exception {
        return Fx.call(() -> {
            // Takes the resource bundle from Configs, so the texts the lookups match by are the
            // ones the program shows.
            FXMLLoader loader = new FXMLLoader(Pantallas.class.getClassLoader().getResource(scene.getPath()), RB.getInstance(Configs.getInstance().getRB()).getRb());
            stage.setScene(new Scene(loader.load()));
            stage.show();
            controlador = loader.getController();
            // The cast to M is unchecked: a caller that asks for the wrong model type gets a
            // ClassCastException where it assigns the result.
            return (M) ((BaseController<?>) controlador).getModel();
        });
    }

    /** Opens the report and fires its search button; gives its model once the rows show. */
    static AbstractReportModel<?> busca(FScene scene) throws Exception {
        AbstractReportModel<?> model = abre(scene);
        Fx.call(() -> {
            // ReportForm or SumReportForm
            Node base = stage.getScene().getRoot().lookup("#base");
            ((Button) base.getClass().getMethod("getSeachButton").invoke(base)).fire();
            return null;
        });
        // A search that returns no rows ends in the timeout of espera.
        espera(() -> !model.getSearchResult().isEmpty());
        return model;
    }

    /** The form of the scene on screen. */
    static FullForm<?> base() {
        return (FullForm<?>) stage.getScene().getRoot().lookup("#base");
    }

    /** Switches the form to its search, fires it and gives the first row that matches, once it shows. */
    static <T> T buscaFila(FullForm<T> base, java.util.function.Predicate<T> condicion) throws Exception {
        Fx.call(() -> {
            ((Button) base.lookup("#btnSwitchMode")).fire();
            base.getSeachButton().fire();
            return null;
        });
        // espera keeps searching the shown rows until one matches, and times out if none ever
        // does.
        return espera(() -> base.getResultados().getItems().stream().filter(condicion).findFirst().orElse(null));
    }

    /** The item of the form's Opciones menu with that text, shown for the selected row. */
    static MenuItem opcion(FullForm<?> base, String texto) {
        // Only visible items count; if none has that text, NoSuchElementException is thrown.
        return base.getOptionBar().stream().filter(n -> n instanceof MenuButton m && "Opciones".equals(m.getText())).flatMap(n -> ((MenuButton) n).getItems().stream())
                .filter(i -> texto.equals(i.getText()) && i.isVisible()).findFirst().orElseThrow();
    }

    /** Switches the form on screen from its search to its capture. */
    static void cambiaACaptura() {
        if (base().isModoBusqueda()) {
            base().switchClick(null);
        }
    }

    /** The button of the scene on screen with that id. */
    static Button boton(String id) {
        return (Button) stage.getScene().getRoot().lookup(id);
    }

    static Button boton(Parent root, String texto) {
        // The first node with style class "button" whose text is exactly that; throws if there is
        // none.
        return (Button) root.lookupAll(".button").stream().filter(n -> n instanceof Button b && texto.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Fires the button of the screen with that text. */
    static void pulsa(String texto) throws Exception {
        Fx.call(() -> {
            boton(stage.getScene().getRoot(), texto).fire();
            return null;
        });
    }

    /** Fires the dialog's buttons of that kind. */
    static Void pulsa(DialogPane pane, ButtonBar.ButtonData data) {
        // Fires every button of that kind, not just the first. Returning Void lets a Callable on
        // the JavaFX thread give this call as its result.
        for (ButtonType tipo : pane.getButtonTypes()) {
            if (tipo.getButtonData() == data) {
                ((Button) pane.lookupButton(tipo)).fire();
            }
        }
        return null;
    }

    /** The open dialog whose pane holds the node, or null. */
    static DialogPane dialogo(String selector) {
        for (Window w : Window.getWindows()) {
            // Windows that are not showing, or have no scene, are skipped.
            Node pane = w.getScene() == null || !w.isShowing() ? null : w.getScene().getRoot().lookup(".dialog-pane");
            if (pane instanceof DialogPane dialogPane && pane.lookup(selector) != null) {
                return dialogPane;
            }
        }
        return null;
    }

    /** Picks the first item of the dialog's choice that passes the condition. */
    @SuppressWarnings("unchecked")
    static <T> void elige(DialogPane dialogo, String campo, java.util.function.Predicate<T> condicion) {
        LabeledChoice<T> choice = (LabeledChoice<T>) dialogo.lookup(campo);
        // Throws NoSuchElementException if no item passes the condition.
        choice.setValue(choice.getInputField().getItems().stream().filter(condicion).findFirst().orElseThrow());
    }

    /** Fires the save button of the form on screen and waits until its command has run. */
    static void guarda(Command save) throws Exception {
        Fx.call(() -> {
            Button boton = base().getSaveButton();
            assertFalse(boton.isDisabled(), "save enabled");
            boton.fire();
            return null;
        });
        // Gives the command time to start: right after fire, isRunning may still be false, and the
        // wait would end at once.
        Thread.sleep(300);
        espera(() -> !save.isRunning());
        // An empty call on the JavaFX thread, so that updates the command posted there are applied
        // before the caller reads the screen.
        Fx.call(() -> null);
    }

    /** Fires the screen's process button and waits until its save command has run. */
    static void procesa(Command save) throws Exception {
        Fx.call(() -> {
            assertFalse(boton("#btnProcesar").isDisabled(), "process enabled");
            boton("#btnProcesar").fire();
            return null;
        });
        // For the same reason as in guarda, the command gets time to start before isRunning is
        // polled.
        Thread.sleep(300);
        espera(() -> !save.isRunning());
    }

    /** Fills the movement form of the póliza screen and presses its save button. */
    static void movimiento(PolizasModel model, int cuenta, String cargo, String abono) throws Exception {
        // The count is read on the JavaFX thread, and the wait compares against it.
        int antes = Fx.call(() -> model.getMovimientos().size());
        Fx.call(() -> {
            var mov = model.getMovModel();
            mov.setCuenta(mov.getCuentas().stream().filter(c -> c.getIdCuenta() == cuenta).findFirst().orElseThrow());
            // A null amount leaves that side of the movement as the form has it.
            if (cargo != null) {
                mov.setCargo(new BigDecimal(cargo));
            }
            if (abono != null) {
                mov.setAbono(new BigDecimal(abono));
            }
            boton("#btnSaveMov").fire();
            return null;
        });
        // The command adds the movement, then clears the form on its own thread: the next one is entered after both.
        espera(() -> model.getMovimientos().size() > antes && !model.getSaveMovCmd().isRunning());
    }

    /**
     * On the purchase orders screen, the order to supplier 5 in pesos (reference Taller) of 12 nuts
     * (product 740) for the warehouse, its line captured in the concepts dialog the edit button of
     * the blank row opens; gives the screen's model, the order ready to process.
     */
    static OrdenesCompraModel ordenDeCompra(int almacen) throws Exception {
        OrdenesCompraModel orden = abre(Scenes.ORDENES_COMPRA);
        Fx.call(() -> {
            orden.setProveedor(orden.getProveedores().stream().filter(p -> p.getIdProveedor() == 5).findFirst().orElseThrow());
            orden.setMoneda(orden.getMonedas().stream().filter(m -> m.getidMoneda() == 1).findFirst().orElseThrow());
            orden.setReferencia("Taller");
            return null;
        });
        DialogPop<OrdenCompraPartidaTO> concepto = Fx.call(() -> {
            // The blank row at index 0 is taken out of the order and edited in the dialog; the
            // dialog's result is related back to the order at the end.
            OrdenCompraPartidaTO vacia = orden.getConceptos().get(0);
            vacia.setIdOrdenCompra(5);
            orden.eliminarConcepto(0);
            DialogPop<OrdenCompraPartidaTO> d = new DialogPop<>(vacia, Scenes.CONCEPTO_OC, Configs.getInstance(), "Partidas");
            d.show();
            return d;
        });
        OrdenCompraConceptosModel linea = (OrdenCompraConceptosModel) concepto.getModel();
        Fx.call(() -> {
            linea.setAlmacen(linea.getAlmacenes().stream().filter(a -> a.getIdAlmacen() == almacen).findFirst().orElseThrow());
            // The product selector looks the typed text up as the dialog's controller sets it up.
            linea.setProducto(LazyLoaders.productoCompraLoaderWithCache(linea.idProveedorProperty(), linea.categoriaProperty(), linea.almacenProperty())
                    .apply("Tuerca").stream().filter(p -> p.getProductoId() == 740).findFirst().orElseThrow());
            linea.setCantidad(new BigDecimal("12"));
            // The OK button has to fire first, so that getResult gives the captured line.
            pulsa(concepto.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
            orden.relacionarConcepto(concepto.getResult());
            return null;
        });
        return orden;
    }

    static String mensajes(ValidationStatus status) {
        // The error messages as one string, for assertion output.
        return status.getErrorMessages().stream().map(m -> m.getMessage()).toList().toString();
    }

    /** Waits (up to 30 s, or what the class gives) until the condition, run on the JavaFX thread, gives true or a value. */
    static <T> T espera(Callable<T> condicion) throws Exception {
        // Polls every 200 ms, segundos × 5 times: with 30 s that is 150 tries, plus the time each
        // check takes.
        for (int i = 0; i < segundos * 5; i++) {
            T valor = Fx.call(condicion);
            // Only null and Boolean.FALSE mean "not yet"; any other value, even an empty list or
            // zero, ends the wait.
            if (valor != null && !Boolean.FALSE.equals(valor)) {
                return valor;
            }
            Thread.sleep(200);
        }
        // The notifications on screen go into the failure message, to show what the screen
        // reported.
        throw new AssertionError("timed out; notifications: " + Fx.call(() -> notificaciones()));
    }

    /** Whether a notification shows the text. */
    static boolean notificacion(String texto) {
        return notificaciones().contains(texto);
    }

    /** The texts of the notifications shown. */
    static List<String> notificaciones() {
        List<String> textos = new ArrayList<>();
        // Every window that has a scene is searched, including ones no longer showing.
        Window.getWindows().stream().filter(w -> w.getScene() != null).forEach(w -> textos(w.getScene().getRoot(), textos));
        return textos;
    }

    private static void textos(Node nodo, List<String> textos) {
        // The search stops at a NotificationBar and does not look inside it.
        if (nodo instanceof NotificationBar barra) {
            textos.add(barra.getText());
        } else if (nodo instanceof Parent p) {
            p.getChildrenUnmodifiable().forEach(n -> textos(n, textos));
        }
    }

    /** The file of the company's folder (under the repository) whose name matches, once written, or null. */
    static Path archivo(Repository repositorio, String nombre) throws Exception {
        Path carpeta = Path.of(SessionHelper.getDbSession().getFolderLocal(), repositorio.getPath());
        // The folder may not exist before the first file is written; null keeps espera polling.
        if (!Files.isDirectory(carpeta)) {
            return null;
        }
        try (Stream<Path> archivos = Files.walk(carpeta)) {
            // The name must match the regular expression as a whole. Subfolders are searched too,
            // and empty files are skipped as not yet written.
            return archivos.filter(p -> p.getFileName().toString().matches(nombre) && p.toFile().length() > 0).findFirst().orElse(null);
        }
    }

    /**
     * The rows of the first sheet of the xls file of the company's folder whose name matches, each
     * its cells as the sheet shows them, once written and readable, or null.
     */
    static List<List<String>> filas(Repository repositorio, String nombre) throws Exception {
        Path xls = archivo(repositorio, nombre);
        if (xls == null) {
            return null;
        }
        DataFormatter formato = new DataFormatter();
        List<List<String>> filas = new ArrayList<>();
        // Opened read-only, with no password.
        try (Workbook libro = WorkbookFactory.create(xls.toFile(), null, true)) {
            for (Row fila : libro.getSheetAt(0)) {
                List<String> celdas = new ArrayList<>();
                fila.forEach(c -> celdas.add(formato.formatCellValue(c)));
                filas.add(celdas);
            }
        } catch (IOException | RuntimeException e) {
            // still being written
            return null;
        }
        return filas;
    }

    /** The first column of the first row of the query on the company database of the session, or null. */
    static String valor(String sql) throws Exception {
        return valor(SessionHelper.getDbSession().getDbNombre(), sql);
    }

    static String valor(String db, String sql) throws Exception {
        // Only the first column of the first row; null when the query gives no rows.
        try (Connection c = DriverManager.getConnection(String.format(URL, db), "app", "app123"); ResultSet rs = c.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Runs the statements on the company database of the session. */
    static void ejecuta(String... sql) throws Exception {
        ejecutaEn(SessionHelper.getDbSession().getDbNombre(), sql);
    }

    static void ejecutaEn(String db, String... sql) throws Exception {
        // The statements run in order on one connection; the first that fails throws, and the ones
        // after it do not run.
        try (Connection c = DriverManager.getConnection(String.format(URL, db), "app", "app123"); Statement st = c.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }
}
