/*
 * Runs the application's main window. On load it binds the header labels to a MainModel, fills the
 * branch menu, styles the footer by environment, starts the update and validation commands and
 * installs a Ctrl+P product lookup. Most public methods are menu actions that open one screen:
 * either a Scenes constant's load with the shared Configs instance, or a DialogPop that blocks
 * until it closes. Branch and company switches write the choice to SessionHelper and then update
 * the model, so the bound labels follow. The model is created in the constructor and must exist
 * before initialize runs, because every binding reads from it.
 */
package com.obvivia.facturable.local.ui.controllers;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.contabilidad.vo.CuentaEspecialVO;
import com.obvivia.facturable.contabilidad.vo.PeriodoAjusteVO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.enums.TipoCertificado;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.extra.pos.domain.PosMode;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.config.EnviromentSelector;
import com.obvivia.facturable.fx.config.Enviroments;
import com.obvivia.facturable.fx.ui.configs.FConfigs;
import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.ConditionalMenuItem;
import com.obvivia.facturable.fx.ui.controls.ShiroMenuItem;
import com.obvivia.facturable.fx.ui.helpers.EmailHelper;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.SceneLoader;
import com.obvivia.facturable.fx.utils.NetworkMonitor;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.controls.ModuleMenuButton;
import com.obvivia.facturable.local.ui.dialogs.ScannerSelector;
import com.obvivia.facturable.local.ui.models.MainModel;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.utilities.FileUtils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.apache.shiro.session.UnknownSessionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controlador de la escena principal.
 */
public class MainController extends BaseController<MainModel> {

    private final static Logger logger = LoggerFactory.getLogger(MainController.class);

    /**
     * Injected by FXMLLoader from the elements whose fx:id matches each field name. These fields
     * are still null in the constructor and are set before initialize is called.
     */
    @FXML private ImageView                 ilogo;
    @FXML private ImageView                 iAlerta;
    @FXML private BorderPane                main;
    @FXML private Label                     network;
    @FXML private Label                     fecha;
    @FXML private Label                     tipoCambio;
    @FXML private Label                     razonSocial;
    @FXML private Label                     sucursal;
    @FXML private MenuButton                sucursalesMenu;
    @FXML private ConditionalMenuItem       cambiaEmpresaMenu;
    @FXML private MenuButton                distribuidorMenu;
    @FXML private VBox                      menuBox;
    @FXML private HBox                      footer;

    /**
     * Last scene placed in the center pane by loadScene. It starts null, so the first loadScene
     * call always swaps the center.
     */
    private FScene loadedScene;

    /**
     * The MainModel created here becomes the inherited model field. Initialize binds to it, and
     * the update, validation and cache-reload commands come from it.
     */
    public MainController() {
        super(new MainModel());
    }

    /**
     * Called by FXMLLoader after field injection. It wires the header labels first, then adjusts
     * the menus, then fires the startup commands. The hotkey setup is deferred last, until the
     * scene exists.
     */
    @FXML
    public void initialize() {
        //set logo
        try {
            // The resource lookup yields null when the image is missing from the classpath, and
            // requireNonNull turns that into a NullPointerException. The catch logs only the
            // message, so the window still opens, just without a logo.
            Image img = new Image(Objects.requireNonNull(MainController.class.getClassLoader().getResource("images/LOGO ENSUMMA-01.png")).toURI().toString());
            ilogo.setImage(img);
        } catch (URISyntaxException | NullPointerException e) {
            logger.error(e.getMessage());
        }
        //bindings
        network.graphicProperty().bind(model.networkIconProperty());
        // These are one-way bindings, so a bound label's text cannot be set directly. Header
        // changes must go through the model's setters, as the branch and company handlers below
        // do.
        fecha.textProperty().bind(model.fechaProperty());
        tipoCambio.textProperty().bind(model.tipoCambioProperty());
        razonSocial.textProperty().bind(model.razonSocialProperty());
        sucursal.textProperty().bind(model.sucursalProperty());
        // Any env property other than prd paints the company name with a yellow background. This
        // check reads PropUtil, while the footer color further down reads EnviromentSelector
        // instead.
        if(!PropUtil.get("env").equals("prd")){
            razonSocial.setStyle("-fx-background-color: yellow");
        }
        cargaMenuSucursales();
        // The condition is a lambda, so the company count is read from the session each time
        // ConditionalMenuItem evaluates it rather than once here. With one company or none it
        // returns false.
        cambiaEmpresaMenu.setCondicion(() -> SessionHelper.getEmpresas().size() > 1);
        // The distributor menu stays hidden unless the current company's RFC equals this one fixed
        // value. Both managed and visible are set, so the menu is drawn and also takes up layout
        // space.
        if(SessionHelper.getEmpresa().getRfc().equals("OIS090909NM7")){
            distribuidorMenu.setManaged(true);
            distribuidorMenu.setVisible(true);
        }
        // Only ModuleMenuButton children get hideEmpty. Any other node in the menu box is left as
        // it is.
        for (Node child : menuBox.getChildren()) {
            if(child instanceof ModuleMenuButton){
                ((ModuleMenuButton) child).hideEmpty();
            }
        }
        // These three calls run once per controller initialization. The update check can run again
        // later through updateClick.
        setFooterColor();
        checkForUpdates();
        verificaciones();
        //add hotkeys
        Platform.runLater(() ->
            main.getScene().addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                // The filter is installed inside runLater because, during initialize, the root
                // usually has no Scene yet and main.getScene() would be null. As a scene-level
                // event filter it sees KEY_PRESSED in the capturing phase, before the focused
                // control, so Ctrl+P works anywhere in the window. The combination object is built
                // once and reused for every key press.
                final KeyCombination keyComb = new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN);

                @Override
                public void handle(KeyEvent ke) {
                    // Matches Ctrl+P only when no other modifier is held, since KeyCodeCombination
                    // requires modifiers it is not given to be up. Ctrl+Shift+P therefore passes
                    // through untouched.
                    if (keyComb.match(ke)) {
                        ke.consume(); // <-- stops passing the event to next node
                        ScannerSelector selector = new ScannerSelector(true);
                        // showAndWait blocks until the selector closes, and an empty result, such
                        // as a cancel, opens nothing. The detail pop is opened with show, so
                        // unlike the menu dialogs below it returns at once and does not hold the
                        // key handler.
                        selector.showAndWait().ifPresent(producto -> {
                            FConfigs configs = Configs.getInstance();
                            DialogPop<Integer> pop = new DialogPop<>(producto, Scenes.PRODUCTO_DETAIL, configs, "Detalle de producto");
                            pop.show();
                        });
                    }
                }
            })
        );
    }

    /**
     * Adds one CSS class chosen by environment; any other enum value leaves the footer with its
     * default style. Classes are appended rather than replaced, so the method relies on being
     * called once per footer, as initialize does.
     */
    private void setFooterColor(){
        Enviroments env = BeanUtil.getBean(EnviromentSelector.class).getEnviroment();
        switch (env){
            case DEV:
                footer.getStyleClass().add("footer-background-dev");
                break;
            case CAN:
                footer.getStyleClass().add("footer-background-can");
                break;
            case PROD:
                footer.getStyleClass().add("footer-background-prd");
                break;
            default:
                break;
        }
    }


    /**
     * Runs the model's update command. Both startup and the update menu item use it.
     */
    private void checkForUpdates() {
        model.getUpdateCommand().execute();
    }

    /**
     * Runs the model's validation command. Initialize calls it once, after the update check.
     */
    private void verificaciones(){
        model.getValidacionesCommand().execute();
    }

    /**
     * Rebuilds the branch menu from model.getSucursales(), one ShiroMenuItem per branch. Clearing
     * first keeps repeated calls, including those made from an item's own action, from stacking
     * duplicate items. Every item gets the same id and style class.
     */
    private void cargaMenuSucursales() {
        sucursalesMenu.getItems().clear();
        // Each branch object is captured by its item's action lambda, so a click acts on exactly
        // the branch whose name that item shows.
        sucursalesMenu.getItems().addAll(model.getSucursales().stream().map(s -> {
            ShiroMenuItem item = new ShiroMenuItem();
            item.setText(s.getSucursal());
            item.setId("btn-menu-sucursal");
            item.getStyleClass().add("btn-menu-item");
            // Order matters here. The session branch is set first, then the header label, then the
            // model reloads its branch list. Only then is the menu rebuilt, because the rebuild
            // reads that reloaded list.
            item.setOnAction(event -> {
                SessionHelper.setSucursal(s);
                model.setSucursal(s.getSucursal());
                model.cargaMenuSucursales();
                cargaMenuSucursales();
            });
            return item;
        }).collect(Collectors.toList()));
    }

    /**
     * Fires a close request instead of calling close. The stage's close-request handlers then run
     * exactly as they would for the window's close button, and a handler that consumes the event
     * keeps the window open.
     */
    public void exit(){
        Stage stage = (Stage) main.getScene().getWindow();
        stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST));
    }

    /**
     * Menu actions of this shape pass the shared Configs instance to a Scenes constant, and that
     * constant's load decides how the screen is shown. The main window's center is not touched.
     */
    public void cuentascClick() {
        Scenes.CUENTAS_CONTABLES.load(Configs.getInstance());
    }

    /**
     * Replaces the center only when a different scene is requested, compared with equals; asking
     * for the scene already shown does nothing. The view comes from SceneLoader, using the
     * resource bundle of the mule RB instance.
     */
    private void loadScene(FScene scene){
        if(!scene.equals(loadedScene)) {
            main.setCenter(SceneLoader.getSceneToLoad(scene, RB.getInstance("mule").getRb()));
            loadedScene = scene;
        }
    }

    /**
     * Opens the scene as a separate dialog with a fixed bundle name, stylesheet and icon. An
     * UnknownSessionException thrown while loading is logged with its stack trace instead of
     * propagating.
     */
    private void popScene(FScene scene){
        try {
            SceneLoader.loadDialogScene(scene, "mule",  "facturablefx.css",  "images/icono-ensumma.png");
        } catch (UnknownSessionException se){
            logger.error(se.getMessage(), se);
        }
    }

    public void almacenesClick() {
        Scenes.ALMACENES.load(Configs.getInstance());
    }

    public void vendedoresClick() {
        Scenes.VENDEDORES.load(Configs.getInstance());
    }

    public void ubicacionClick() {
        Scenes.UBICACION.load(Configs.getInstance());
    }

    public void clientesClick() {
        Scenes.CLIENTES.load(Configs.getInstance());
    }

    public void facturasClick() {
        Scenes.FACTURAS.load(Configs.getInstance());
    }

    public void pedidosClick() {
        Scenes.PEDIDOS.load(Configs.getInstance());
    }

    public void remisionesClick() {
        Scenes.REMISIONES.load(Configs.getInstance());
    }

    public void anticiposClick() {
        Scenes.ANTICIPOS.load(Configs.getInstance());
    }

    public void polizasClick() {
        Scenes.POLIZAS.load(Configs.getInstance());
    }

    public void productosClick() {
        Scenes.PRODUCTOS.load(Configs.getInstance());
    }

    public void pvClick() {
        // The pos.modo setting is one-based: 1 selects PosMode.values()[0], 2 the second constant,
        // and so on. A value below 1, or above the number of constants, makes the array index
        // throw.
        PosMode mode = PosMode.values()[SessionHelper.getConfiguracionAsInt("pos.modo") - 1];
        if(mode.equals(PosMode.TOUCH_MODE)) {
            // Fully qualified because the simple name Scenes already refers to the imported local
            // config class.
            com.obvivia.facturable.local.extra.pos.config.Scenes.PUNTO_VENTA_TOUCH.load(Configs.getInstance());
        }else{
            // Outside touch mode, the layout depends on the right edge of the primary screen's
            // usable area. For example, 1920 picks the HD scene, while exactly 1366 or less picks
            // MD because the test is strictly greater.
            if(Screen.getPrimary().getVisualBounds().getMaxX()>1366){
                com.obvivia.facturable.local.extra.pos.config.Scenes.PUNTO_VENTA_HD.load(Configs.getInstance());
            }else{
                com.obvivia.facturable.local.extra.pos.config.Scenes.PUNTO_VENTA_MD.load(Configs.getInstance());
            }
        }
    }

    public void existenciaClick() {
        Scenes.EXISTENCIAS.load(Configs.getInstance());
    }

    public void entradasSalidasClick() {
        Scenes.REPORTE_ENTRADAS_SALIDAS.load(Configs.getInstance());
    }

    public void entradasClick() {
        Scenes.ENTRADAS_MERCANCIA.load(Configs.getInstance());
    }

    public void proveedoresClick() {
        Scenes.PROVEEDORES.load(Configs.getInstance());
    }

    public void importacionClick() {
        // DialogPop handlers call showAndWait, which holds this method until the dialog closes,
        // and then discard the returned value. The type argument only declares what the dialog
        // scene yields.
        DialogPop<ImportacionResumen> dialog = new DialogPop<>(null, Scenes.IMPORTADOR, Configs.getInstance(), "Importación");
        dialog.showAndWait();
    }

    public void corteClick() {
        // Users who hold the PV_CORTE permission open the full cash-cut scene directly. Everyone
        // else gets the pre-cut dialog, which blocks until it closes.
        if(SessionHelper.hasPermiso(Permiso.PV_CORTE)) {
            com.obvivia.facturable.local.extra.pos.config.Scenes.CORTE_CAJA.load(Configs.getInstance());
        } else {
            DialogPop<CorteCaja> dialog = new DialogPop<>(null, com.obvivia.facturable.local.extra.pos.config.Scenes.PRE_CORTE_CAJA, Configs.getInstance(), "Corte de caja");
            dialog.showAndWait();
        }
    }

    public void cancelarPvClick() {
        com.obvivia.facturable.local.extra.pos.config.Scenes.CANCELACION_TICKETS.load(Configs.getInstance());
    }

    public void rptVentaClick() {
        Scenes.RPT_VENTAS_POS.load(Configs.getInstance());
    }

    public void configuracionClick() {
        Scenes.CONFIGURACIONES.load(Configs.getInstance());
    }

    public void percepcionesClick() {
        Scenes.PERCEPCIONES.load(Configs.getInstance());
    }

    public void deduccionesClick() {
        Scenes.DEDUCCIONES.load(Configs.getInstance());
    }

    public void otrosPagosClick() {
        Scenes.OTROS_PAGOS.load(Configs.getInstance());
    }

    public void ordenesCompraClick() {
        Scenes.ORDENES_COMPRA.load(Configs.getInstance());
    }

    public void gastosLogisticosClick() {
        Scenes.GASTOS_LOGISTICOS.load(Configs.getInstance());
    }

    public void reciboMercanciasClick() {
        Scenes.RECIBO_MERCANCIAS.load(Configs.getInstance());
    }

    public void requisicionesClick() {
        Scenes.REQUISICIONES.load(Configs.getInstance());
    }

    public void conteosClick() {
        Scenes.CONTEO.load(Configs.getInstance());
    }

    public void reevaluacionesClick() {
        Scenes.REEVALUACION.load(Configs.getInstance());
    }

    public void traspasosEntradaClick() {
        Scenes.TRASPASOS_ENTRADA.load(Configs.getInstance());
    }

    public void traspasosSalidaClick() {
        Scenes.TRASPASOS_SALIDA.load(Configs.getInstance());
    }

    public void empresaClick() {
        // A null first argument gives the dialog scene no starting object, so it works from
        // whatever it loads itself.
        DialogPop<EmpresaTO> dialog = new DialogPop<>(null, Scenes.CONFIG_EMPRESA, Configs.getInstance(), "Configuración Empresa");
        dialog.showAndWait();
    }

    public void sucursalesClick() {
        Scenes.SUCURSALES.load(Configs.getInstance());
    }

    public void ejerciciosClick() {
        Scenes.EJERCICIOS.load(Configs.getInstance());
    }

    public void catalogoBaseClick() {
        DialogPop<ResultadoBusquedaCuentaContableVO> dialog = new DialogPop<>(null, Scenes.CATALOGO_BASE, Configs.getInstance(), "Cambio Catálogo Base");
        dialog.showAndWait();
    }

    public void certificadosClick() {
        DialogPop<CertificadoTO> dialog = new DialogPop<>(null, Scenes.CERTIFICADOS, Configs.getInstance(), "Configuración de Certificado CSD");
        dialog.showAndWait();
    }

    public void politicasClick() {
        Scenes.POLITICAS.load(Configs.getInstance());
    }

    public void polizasSatClick() {
        Scenes.POLIZAS_SAT.load(Configs.getInstance());
    }

    public void cuentasSatClick() {
        Scenes.CUENTAS_SAT.load(Configs.getInstance());
    }

    public void balanzaSatClick() {
        Scenes.BALANZA_SAT.load(Configs.getInstance());
    }

    public void diotSatClick() {
        Scenes.DIOT_SAT.load(Configs.getInstance());
    }

    public void auxCuentasSatClick() {
        Scenes.AUXILIAR_CUENTAS_SAT.load(Configs.getInstance());
    }

    public void auxFoliosSatClick() {
        Scenes.AUXILIAR_FOLIOS_SAT.load(Configs.getInstance());
    }

    public void basesFiscalesSatClick() {
        Scenes.BASES_FISCALES_SAT.load(Configs.getInstance());
    }

    public void cuentasEspecialesClick() {
        DialogPop<CuentaEspecialVO> dialog = new DialogPop<>(null, Scenes.CUENTAS_ESPECIALES, Configs.getInstance(), "Cambio Cuentas Especiales");
        dialog.showAndWait();
    }

    public void impuestosClick() {
        DialogPop<CuentaEspecialVO> dialog = new DialogPop<>(null, Scenes.IMPUESTOS, Configs.getInstance(), "Cuentas Contables Impuestos");
        dialog.showAndWait();
    }

    public void impuestosLocalesClick() {
        Scenes.IMPUESTOS_LOCALES.load(Configs.getInstance());
    }

    public void centrosClick() {
        Scenes.CENTROS_COSTOS.load(Configs.getInstance());
    }

    public void unidadNegocioClick() {
        Scenes.UNIDADES_NEGOCIO.load(Configs.getInstance());
    }

    public void configurarCentrosClick() {
        DialogPop<CentroCostoTO> dialog = new DialogPop<>(null, Scenes.ASIGNAR_CENTROS_COSTOS, Configs.getInstance(), "Asignación Centros de Costos");
        dialog.showAndWait();
    }

    public void configurarUnidadesClick() {
        DialogPop<UnidadNegocioTO> dialog = new DialogPop<>(null, Scenes.ASIGNAR_UNIDADES_NEGOCIO, Configs.getInstance(), "Asignación Unidades de Negocios");
        dialog.showAndWait();
    }

    public void reportesFinancierosClick() {
        DialogPop<ReporteFinancieroTO> dialog = new DialogPop<>(null, Scenes.CONFIGURAR_REPORTES_FINANCIEROS, Configs.getInstance(), "Reportes Financieros");
        dialog.showAndWait();
    }

    public void periodosAjusteClick() {
        DialogPop<PeriodoAjusteVO> dialog = new DialogPop<>(null, Scenes.PERIODOS_AJUSTE, Configs.getInstance(), "Periodos de Ajuste");
        dialog.showAndWait();
    }

    public void ncClick() {
        Scenes.NOTAS_CREDITO.load(Configs.getInstance());
    }

    public void unidadesClick() {
        // Same blocking pattern; any units chosen in the dialog are returned through showAndWait
        // and dropped here.
        DialogPop<UnidadTO> dialogPop = new DialogPop<>(null, Scenes.UNIDADES, Configs.getInstance(), "Selección de unidades");
        dialogPop.showAndWait();
    }

    public void cobranzaClick() {
        Scenes.COBRANZA_MULTIPLE.load(Configs.getInstance());
    }

    public void lectorClick() {
        Scenes.LECTOR_XML_CONTA.load(Configs.getInstance());
    }

    public void seriesClick() {
        Scenes.FOLIOS_FACTURACION.load(Configs.getInstance());
    }

    public void esqComClick() {
        Scenes.ESQUEMAS_COMISION.load(Configs.getInstance());
    }

    public void comPagarClick() {
        Scenes.RPT_COMISIONES_POR_PAGAR.load(Configs.getInstance());
    }

    public void cajasClick() {
        Scenes.CAJAS.load(Configs.getInstance());
    }

    public void facturasProvClick() {
        Scenes.FACTURAS_PROVEEDORES.load(Configs.getInstance());
    }

    public void facturasProvManualClick() {
        Scenes.FACTURAS_PROVEEDORES_MANUAL.load(Configs.getInstance());
    }

    public void vencimientosProvClick() {
        Scenes.VENCIMIENTOS_PROVEEDORES.load(Configs.getInstance());
    }

    public void movCuentasClick() {
        Scenes.MOVIMIENTOS_CUENTAS.load(Configs.getInstance());
    }

    public void pagosProvClick() {
        Scenes.PAGO_PROVEEDORES.load(Configs.getInstance());
    }

    public void cuentasClick() {
        Scenes.CUENTAS.load(Configs.getInstance());
    }

    public void conciliacionClick() {
        Scenes.CONCILILACION.load(Configs.getInstance());
    }

    public void usuarioClick() {
        DialogPop<UsuarioAdminTO> dialog = new DialogPop<>(null, Scenes.CONFIG_USUARIO, Configs.getInstance(), "Configuración Usuario");
        dialog.showAndWait();
    }

    public void flujosClick() {
        Scenes.WORKFLOWS.load(Configs.getInstance());
    }

    public void devolucionesClick() {
        Scenes.DEVOLUCIONES.load(Configs.getInstance());
    }

    public void listaspClick() {
        Scenes.LISTAS_PRECIO.load(Configs.getInstance());
    }

    public void salidasClick() {
        Scenes.SALIDAS_MERCANCIA.load(Configs.getInstance());
    }

    public void rutasClick() {
        Scenes.RUTAS.load(Configs.getInstance());
    }

    public void fletesClick() {
        Scenes.FLETES.load(Configs.getInstance());
    }

    public void repAuxiliarClick() {
        Scenes.AUXILIAR_MOVIMIENTOS.load(Configs.getInstance());
    }

    public void repBalanceGralClick() {
        Scenes.BALANCE_GENERAL.load(Configs.getInstance());
    }

    public void repBalanceComparativoClick() {
        Scenes.BALANCE_GENERAL_COMPARATIVO.load(Configs.getInstance());
    }

    public void repBalanzaClick() {
        Scenes.BALANZA_COMPROBACION.load(Configs.getInstance());
    }

    public void repBalanzaComparativaClick() {
        Scenes.BALANZA_COMPROBACION_COMPARATIVA.load(Configs.getInstance());
    }

    public void repCtasContablesClick() {
        Scenes.REP_CUENTAS_CONTABLES.load(Configs.getInstance());
    }

    public void repEdoResultadosClick() {
        Scenes.ESTADO_RESULTADOS.load(Configs.getInstance());
    }

    public void repEdoResultadosUNClick() {
        Scenes.ESTADO_RESULTADOS_UN.load(Configs.getInstance());
    }

    public void repEdoResultadosComparativoClick() {
        Scenes.ESTADO_RESULTADOS_COMPARATIVO.load(Configs.getInstance());
    }

    public void repComparativoProyectosClick() {
        Scenes.ESTADO_RESULTADOS_PROYECTO.load(Configs.getInstance());
    }

    public void repPolizasClick() {
        Scenes.LISTADO_POLIZAS.load(Configs.getInstance());
    }

    public void repPolizasDetalladoClick() {
        Scenes.LISTADO_POLIZAS_DETALLADO.load(Configs.getInstance());
    }

    public void repDiotClick() {
        Scenes.DIOT.load(Configs.getInstance());
    }

    public void repNominasClick() {
        Scenes.REPORTES_NOMINAS.load(Configs.getInstance());
    }

    public void reportesClick() {
        Scenes.REPORTEADOR.load(Configs.getInstance());
    }

    public void cambioPrecioClick() {
        Scenes.CAMBIOS_PRECIO.load(Configs.getInstance());
    }

    public void historicoPrecioClick() {
        Scenes.HISTORIC_PRECIOS.load(Configs.getInstance());
    }

    public void rptCobranzaClick() {
        Scenes.RPT_COBRANZA.load(Configs.getInstance());
    }

    public void rptCobranzaConsolidadoClick() {
        Scenes.RPT_COBRANZA_CONSOLIDADO.load(Configs.getInstance());
    }

    public void rptfacturasPendientesClick() {
        Scenes.RPT_FACTURAS_PENDIENTES.load(Configs.getInstance());
    }

    public void rptfacturasPendientesPorClienteClick() {
        Scenes.RPT_FACTURAS_PENDIENTES_POR_CLIENTE.load(Configs.getInstance());
    }

    public void rptGralFacturacionClick() {
        Scenes.RPT_GRAL_FACTURACION.load(Configs.getInstance());
    }

    public void rptVentasVendedorClick() {
        Scenes.RPT_FACTURACION_VENDEDOR.load(Configs.getInstance());
    }

    public void rptVentasProductoClick() {
        Scenes.RPT_FACTURACION_PRODUCTO.load(Configs.getInstance());
    }

    public void rptFacturacionCancelacionesClick() {
        Scenes.RPT_FACTURACION_CANCELACIONES.load(Configs.getInstance());
    }

    public void rptAntiguedadSaldosClick() {
        Scenes.RPT_ANTIG_SALDOS.load(Configs.getInstance());
    }

    public void rptAntiguedadSaldosProvClick() {
        Scenes.RPT_ANTI_SALDOS_PROVEEDOR.load(Configs.getInstance());
    }

    public void rptEstadoCuentaProvClick() {
        Scenes.RPT_ESTADO_CUENTA_PROVEEDOR.load(Configs.getInstance());
    }

    public void rptEstadoCuentaMonedaClick() {
        Scenes.RPT_EDO_CTA_POR_MONEDA.load(Configs.getInstance());
    }

    public void rptEstadoCuentaGlobalClick() {
        Scenes.RPT_EDO_CTA_GLOBAL.load(Configs.getInstance());
    }

    public void rptNotasCreditoClick() {
        Scenes.RPT_GRAL_NC.load(Configs.getInstance());
    }

    public void rptRemisionesClick() {
        Scenes.RPT_REMISIONES.load(Configs.getInstance());
    }

    public void rptRemisionesPorProductoClick() {
        Scenes.RPT_REMISIONES_PRODUCTO.load(Configs.getInstance());
    }

    public void auditoriaClick() {
        Scenes.AUDITORIA.load(Configs.getInstance());
    }

    /**
     * FXML onAction accepts a handler with an ActionEvent parameter or with none, so both shapes
     * appear in this class. None of them reads the event argument.
     */
    public void rptVentasConsolidadoClick(ActionEvent actionEvent) {
        Scenes.RPT_VTAS_CONSOLIDADO.load(Configs.getInstance());
    }

    public void rptVentasConsolidadoVendedorClick(ActionEvent actionEvent) {
        Scenes.RPT_VTAS_CONSOLIDADO_VENDEDOR.load(Configs.getInstance());
    }

    public void rptVentasConsolidadoVendedorProductoClick(ActionEvent actionEvent) {
        Scenes.RPT_VTAS_CONSOLIDADO_VENDEDOR_PRODUCTO.load(Configs.getInstance());
    }

    public void rolClick() {
        Scenes.ROLES.load(Configs.getInstance());
    }

    public void usuariosClick() {
        Scenes.USUARIOS.load(Configs.getInstance());
    }

    public void operadoresClick(ActionEvent actionEvent) {
        Scenes.OPERADORES.load(Configs.getInstance());
    }

    public void trasportesClick(ActionEvent actionEvent) {
        Scenes.TRASPORTES.load(Configs.getInstance());
    }

    public void remolquesClick(ActionEvent actionEvent) {
        Scenes.REMOLQUES.load(Configs.getInstance());
    }

    public void conceptosClick(ActionEvent actionEvent) {
        Scenes.CONCEPTOS.load(Configs.getInstance());
    }

    public void camionesClick(ActionEvent actionEvent) {
        Scenes.CAMIONES.load(Configs.getInstance());
    }

    public void propietariosClick(ActionEvent actionEvent) {
        Scenes.PROPIETARIOS.load(Configs.getInstance());
    }

    public void arrendatariosClick(ActionEvent actionEvent) {
        Scenes.ARRENDATARIOS.load(Configs.getInstance());
    }

    public void clavesSatClick(ActionEvent actionEvent) {
        Scenes.CLAVES_SATCP.load(Configs.getInstance());
    }

    public void formatosClick(ActionEvent actionEvent) {
        Scenes.FORMATOS_IMPRESION.load(Configs.getInstance());
    }

    public void impresorasClick(ActionEvent actionEvent) {
        // Printer configuration yields a String result, which is ignored like the other dialog
        // results.
        DialogPop<String> dialog = new DialogPop<>(null, Scenes.CONFIG_IMPRESORAS, Configs.getInstance(), "Impresoras");
        dialog.showAndWait();
    }

    public void cambiaEmpresaClick(ActionEvent actionEvent) {
        // Every open Stage counts, the main window included. A count above one therefore means
        // some other window is open, and the switch is refused with a warning notification.
        if(Window.getWindows().filtered(w -> w instanceof Stage).size()>1){
            NotificationHelper.showWarningNotif("Cambio de empresa", "Es necesario cerrar todas las ventanas para ejecutar la operacion", null);
        } else {
            DialogPop<EmpresaTO> dialog = new DialogPop<>(null, Scenes.CAMBIO_EMPRESA, Configs.getInstance(), "Cambio de empresa");
            // Nothing changes when the dialog is cancelled or the chosen company has the same id
            // as the current one. Otherwise the session company is replaced and the header name is
            // updated through the model.
            dialog.showAndWait().ifPresent(to -> {
                if(!to.getIdEmpresa().equals(SessionHelper.getEmpresa().getIdEmpresa())){
                    SessionHelper.setEmpresa(to);
                    model.setRazonSocial(to.getRazonSocial());
                }
            });
        }
    }

    public void movimientoMasivoClick(ActionEvent actionEvent) {
        Scenes.MOVIMIENTO_MASIVO_INVENTARIO.load(Configs.getInstance());
    }

    public void formatosEmailClick(ActionEvent actionEvent) {
        Scenes.FORMATOS_EMAIL.load(Configs.getInstance());
    }

    public void pReordenClick(ActionEvent actionEvent) {
        Scenes.PUNTOS_REORDEN.load(Configs.getInstance());
    }

    public void maxminMasivaClick(ActionEvent actionEvent) {
        Scenes.ALMACEN_MAX_MIN_MASIVO.load(Configs.getInstance());
    }

    public void cartasPorteClick() {
        Scenes.CARTAS_PORTE.load(Configs.getInstance());
    }

    public void cartasPorteFedClick() {
        Scenes.CARTAS_PORTE_CP20.load(Configs.getInstance());
    }

    public void trasladoClick() {
        Scenes.TRASLADOS.load(Configs.getInstance());
    }

    public void trasladoRelClick() {
        Scenes.TRASLADOS_RELACIONADOS.load(Configs.getInstance());
    }

    public void trasladoFedClick() {
        Scenes.TRASLADOS_CP20.load(Configs.getInstance());
    }

    public void trasladoRelFedClick() {
        Scenes.TRASLADOS_RELACIONADOS_CP20.load(Configs.getInstance());
    }

    public void descargaSATClick(ActionEvent actionEvent) {
        Scenes.DESCARGA_SAT.load(Configs.getInstance());
    }

    public void fielClick() {
        // Seeds the certificate scene with a transfer object typed FIEL. certificadosClick opens
        // the same CERTIFICADOS scene with no starting object.
        CertificadoTO fiel = new CertificadoTO();
        fiel.setTipo(TipoCertificado.FIEL);
        DialogPop<CertificadoTO> dialog = new DialogPop<>(fiel, Scenes.CERTIFICADOS, Configs.getInstance(), "Configuración de FIEL");
        dialog.showAndWait();
    }

    public void vigenciaCertsClick() {
        // Typed Void because this dialog hands back no value.
        DialogPop<Void> dialog = new DialogPop<>(null, Scenes.VIGENCIA_CERTIFICADOS, Configs.getInstance(), "Vigencia de certificados");
        dialog.showAndWait();
    }

    public void comercioExteriorClick() {
        Scenes.COMERCIO_EXTERIOR.load(Configs.getInstance());
    }

    public void cargaClick(ActionEvent actionEvent) {
        Scenes.CARGAS_TRASPORTE.load(Configs.getInstance());
    }

    public void inspeccionClick(ActionEvent actionEvent) {
        Scenes.INSPECCION_TRASPORTE.load(Configs.getInstance());
    }

    public void cortesCampoClick(ActionEvent actionEvent) {
        Scenes.CORTE_CAMPO.load(Configs.getInstance());
    }

    public void existTrasporteClick(ActionEvent actionEvent) {
        Scenes.EXISTENCIA_TRASPORTES.load(Configs.getInstance());
    }

    public void prediosClick(ActionEvent actionEvent) {
        Scenes.PREDIOS.load(Configs.getInstance());
    }

    public void arrendamientosClick(ActionEvent actionEvent) {
        Scenes.ARRENDAMIENTOS.load(Configs.getInstance());
    }

    public void rptVentasCampoClick(ActionEvent actionEvent) {
        Scenes.RPT_VTAS_CAMPO.load(Configs.getInstance());
    }

    public void prefacurasClick(ActionEvent actionEvent) {
        Scenes.PREFACTURAS_ARRENDAMIENTO.load(Configs.getInstance());
    }

    public void rptVentasCampoDetalleClick(ActionEvent actionEvent) {
        Scenes.RPT_VTAS_CAMPO_DETALLE.load(Configs.getInstance());
    }

    public void mapaRutasClick(ActionEvent actionEvent) {
        Scenes.MAPA_RUTAS.load(Configs.getInstance());
    }

    public void rptPagosPClick(ActionEvent actionEvent) {
        Scenes.RPT_PAGOS_PROV.load(Configs.getInstance());
    }

    public void rptComprasProductoPClick(ActionEvent actionEvent) {
        Scenes.RPT_COMPRAS_PRODUCTO.load(Configs.getInstance());
    }

    public void rptComprasProductoProveedorClick(ActionEvent actionEvent) {
        Scenes.RPT_COMPRAS_PRODUCTO_PROVEEDOR.load(Configs.getInstance());
    }

    public void rptComprasProveedorClick(ActionEvent actionEvent) {
        Scenes.RPT_COMPRAS_PROVEEDOR.load(Configs.getInstance());
    }

    public void rptVentasClienteClick(ActionEvent actionEvent) {
        Scenes.RPT_CLIENTES_CAMPO.load(Configs.getInstance());
    }

    public void proyectosPubClick(ActionEvent actionEvent) {
        // Scenes classes from other modules are fully qualified because the local Scenes class is
        // the one imported.
        com.obvivia.facturable.custom.coexsafx.ui.utils.Scenes.PROYECTOS.load(Configs.getInstance());
    }

    public void rptIngresosRecibidosClick(ActionEvent actionEvent) {
        Scenes.RPT_INGRESOS_RECIBIDOS.load(Configs.getInstance());
    }

    public void rptAnalisisMargenClick(ActionEvent actionEvent) {
        Scenes.RPT_ANALISIS_MARGEN.load(Configs.getInstance());
    }

    public void rptAnalisisPedidosClick(ActionEvent actionEvent) {
        Scenes.RPT_ANALISIS_PEDIDOS.load(Configs.getInstance());
    }

    public void rptDevolucionesFacturas(ActionEvent actionEvent) {
        Scenes.RPT_DEVOLUCIONES_FACTURAS.load(Configs.getInstance());
    }

    public void rptCreditosCampoClick(ActionEvent actionEvent) {
        Scenes.RPT_CREDITOS_CAMPO.load(Configs.getInstance());
    }

    public void rptVentaProductoClick(ActionEvent actionEvent) {
        Scenes.RPT_VENTAS_PRODUCTO_POS.load(Configs.getInstance());
    }

    public void rptVentaProductoConsolidadoClick(ActionEvent actionEvent) {
        Scenes.RPT_VENTAS_PRODUCTO_CONS_POS.load(Configs.getInstance());
    }

    public void chCategoriaClick(ActionEvent actionEvent) {
        Scenes.CHART_CATEGORIAS_HOY.load(Configs.getInstance());
    }

    public void chFechaClick(ActionEvent actionEvent) {
        Scenes.CHART_VENTA_DIA.load(Configs.getInstance());
    }

    public void clientesDistribuidorClick(ActionEvent actionEvent) {
        com.obvivia.facturable.distribuidor.ui.utils.Scenes.CLIENTES.load(Configs.getInstance());
    }

    public void rptVentaFolioClick(ActionEvent actionEvent) {
        Scenes.RPT_POS_FOLIO.load(Configs.getInstance());
    }

    public void rptVisitasCampoClick(ActionEvent actionEvent) {
        Scenes.RPT_VISTAS_CAMPO.load(Configs.getInstance());
    }

    public void  analisisClick(ActionEvent actionEvent){
        Scenes.CHART_ANALISIS_PRODUCTO.load(Configs.getInstance());
    }

    public void categoriasClick(ActionEvent actionEvent) {
        Scenes.CATEGORIAS.load(Configs.getInstance());
    }

    public void privacidad_click(ActionEvent actionEvent) {
        try {
            // Asks Storage for the file from the TEMPLATES repository, legal subfolder, with
            // remote-only set, and hands the returned file to FileHelper to open. A
            // StorageException is logged with its stack trace rather than shown to the user.
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest("").setRepository(Repository.TEMPLATES).setSubFolder("legal").setFileName("privacidad_oss.pdf").setRemoteOnly(true)));
        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public void contacto_click(ActionEvent actionEvent) {
        // Opens a mail request whose subject names the current company's business name. The
        // subject is passed through FileUtils.encode before EmailHelper builds the request.
        EmailHelper.mailto("soporte@ayuda.example", FileUtils.encode("Ayuda para " + SessionHelper.getEmpresa().getRazonSocial()));
    }

    /**
     * URISyntaxException and IOException are declared, not caught, so a failure to open the
     * browser propagates out of the action handler.
     */
    public void FAQ_click(ActionEvent actionEvent) throws URISyntaxException, IOException {
        Desktop.getDesktop().browse (new URI("https://ayuda.example/support/solutions"));
    }

    public void updateClick(ActionEvent actionEvent) {
        // Runs the same model update command that initialize runs at startup.
        checkForUpdates();
    }

    public void bomsClick(ActionEvent actionEvent) {
        Scenes.BOMS.load(Configs.getInstance());
    }

    public void recurrenteClick(ActionEvent actionEvent) {
        Scenes.FACTURACION_RECURRENTE.load(Configs.getInstance());
    }

    public void prefacurasRecClick(ActionEvent actionEvent) {
        Scenes.PREFACTURAS_RECURRENTES.load(Configs.getInstance());
    }

    public void facturas40Click(ActionEvent actionEvent) {
        Scenes.FACTURAS40.load(Configs.getInstance());
    }

    public void lealtadClick(ActionEvent actionEvent) {
        Scenes.ESQUEMAS_LEALTAD.load(Configs.getInstance());
    }

    public void rptVentaMonClick(ActionEvent actionEvent) {
        Scenes.RPT_VENTAS_POS_MONEDERO.load(Configs.getInstance());
    }

    public void notasVentaClick(ActionEvent actionEvent) {
        Scenes.NOTAS_VENTA.load(Configs.getInstance());
    }

    public void rptEntregasClick(ActionEvent actionEvent) {
        Scenes.RPT_ENTREGAS.load(Configs.getInstance());
    }

    public void rptNotasVentaClick(ActionEvent actionEvent) {
        Scenes.RPT_NOTAS_VTA.load(Configs.getInstance());
    }

    public void rptNotasProductoConsClick(ActionEvent actionEvent) {
        Scenes.RPT_NOTAS_PRODUCTO_CONSOLIDADO.load(Configs.getInstance());
    }

    public void devolucionesPosClick(ActionEvent actionEvent) {
        Scenes.DEVOLUCIONES_POS.load(Configs.getInstance());
    }

    public void rptCobrosCampoClick(ActionEvent actionEvent) {
        Scenes.RPT_COBROS_CAMPO.load(Configs.getInstance());
    }

    public void rptDevolucionesProductoConsClick(ActionEvent actionEvent) {
        Scenes.RPT_DEVOLUCIONES_POS_PRODUCTO_CONSOLIDADO.load(Configs.getInstance());
    }

    public void prospectosClick(ActionEvent actionEvent) {
        Scenes.PROSPECTOS.load(Configs.getInstance());
    }

    public void cotizacionesClick(ActionEvent actionEvent) {
        Scenes.COTIZACIONES.load(Configs.getInstance());
    }

    public void comandasClick(ActionEvent actionEvent) {
        // Command screens belong to the POS config, hence the fully qualified Scenes class.
        com.obvivia.facturable.local.extra.pos.config.Scenes.COMANDAS.load(Configs.getInstance());
    }

    public void listadoPVClick(ActionEvent actionEvent) {
        Scenes.LISTADO_VENTAS_POS.load(Configs.getInstance());
    }

    public void rptVentasProductoDetalleClick(ActionEvent actionEvent) {
        Scenes.RPT_FACTURACION_PRODUCTO_DETALLE.load(Configs.getInstance());
    }

    public void downloadLogoClick(ActionEvent actionEvent) {
        // downloadLogo signals no file with a null or empty path, and then no notification
        // appears. Otherwise the confirmation notification's handler opens the downloaded file
        // when clicked.
        String path = SessionHelper.downloadLogo();
        if (path != null && !path.isEmpty()) {
            NotificationHelper.showConformationNotif("Logotipo", "Da click para visualizar", FileHelper.openFileHandler(path));
        }
    }

    public void recargarCachesClick(ActionEvent actionEvent) {
        // Reloading is entirely the model command's job; the controller only triggers it.
        model.getReloadCachesCommand().execute();
    }

    public void PreciosClick(ActionEvent actionEvent) {
        Scenes.RPT_PRECIOS.load(Configs.getInstance());
    }

    public void marcasClick(ActionEvent actionEvent) {
        Scenes.MARCAS.load(Configs.getInstance());
    }

    public void vehiculosClick(ActionEvent actionEvent) {
        Scenes.VEHICULOS.load(Configs.getInstance());
    }

    public void serviciosAutoClick(ActionEvent actionEvent) {
        Scenes.SERVICIO_AUTOMOTRIZ.load(Configs.getInstance());
    }

    public void ordenServicioClick(ActionEvent actionEvent) {
        Scenes.ORDENES_SERVICIO.load(Configs.getInstance());
    }

    public void rptGeneralClick(ActionEvent actionEvent) {
        Scenes.RPT_GENERAL_SERVICIOS.load(Configs.getInstance());
    }

    public void rptServiciosDetalladosClick(ActionEvent actionEvent) {
        Scenes.RPT_SERVICIOS_DETALLADOS.load(Configs.getInstance());
    }

    public void rptComisionClick(ActionEvent actionEvent) {
        Scenes.RPT_COMISIONES_SERVICIOS.load(Configs.getInstance());
    }

    public void rptComisionesVentaClick() {
        Scenes.COMISIONES.load(Configs.getInstance());
    }

    public void rptPendientesClick(ActionEvent actionEvent) {
        Scenes.RPT_PENDIENTES_SERVICIOS.load(Configs.getInstance());
    }

    public void horariaClick(ActionEvent actionEvent) {
        DialogPop<String> dialog = new DialogPop<>(null, Scenes.ZONA_HORARIA, Configs.getInstance(), "Zona Horaria");
        dialog.showAndWait();
    }

    public void checkConnection(ActionEvent actionEvent) {
        // Asks the shared NetworkMonitor to check the connection on demand from the menu.
        NetworkMonitor.getInstance().checkForConnection();
    }

    public void cobranzaPUEClick(ActionEvent actionEvent) {
        Scenes.PAGOS_MULTIPLES_PUE.load(Configs.getInstance());
    }

    public void ordenesServiciosClick(ActionEvent actionEvent) {
        // Opens the same ORDENES_SERVICIO scene that ordenServicioClick opens.
        Scenes.ORDENES_SERVICIO.load(Configs.getInstance());
    }

    public void rptOSGeneralClick(ActionEvent actionEvent) {
        Scenes.RPT_GENERAL_ORDENES_SERVICIOS.load(Configs.getInstance());
    }

    public void prodMaxExist(ActionEvent actionEvent) {
        Scenes.RPT_PROD_MAX_EXIST.load(Configs.getInstance());
    }
}
