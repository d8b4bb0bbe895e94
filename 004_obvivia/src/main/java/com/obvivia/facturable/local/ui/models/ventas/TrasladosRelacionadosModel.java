/*
 * Backs a JavaFX form for capturing, validating, stamping and searching traslado comprobantes
 * (TRASLADO_40) whose goods are edited as cargas (MercanciaVO rows). initialize loads catalogs
 * from the facturación and catálogos services, installs a listener that refills the
 * cliente-dependent lists whenever clienteBase changes, applies defaults, registers validators and
 * wires DelegateCommands for validar, search, save, preview, export, zip and acuse.
 * relacionarRelacionados loads conceptos from a ReferenciaFacturacion and locks cliente and
 * conceptos, while preparaComprobanteVo later rebuilds the comprobante's conceptos from the cargas
 * with zero price and no taxes. initialize must run before setEntidad or any command is used,
 * since catalogs, defaults and commands are only set there.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.cliente.vo.ClienteFacturaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.ReferenciaFacturacionVO;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.services.rest.DownloadService;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends ComprobantesModel and relies on properties and lists inherited from it (factura,
 * conceptos, clientes, clienteBase, cliente, moneda, monedas, tipoPago, listaPrecioId,
 * searchResult, formValidator and the search, save and delete commands), which the view binds to
 * alongside the ones declared here.
 */
public class TrasladosRelacionadosModel extends ComprobantesModel {
    private static final Logger logger = LoggerFactory.getLogger(TrasladosRelacionadosModel.class);
    private final IVentasService ventasService;
    private final IProductoService productoService;
    private final IFacturacionService facturacionService;
    private final ICatalogosService catalogosService;
    private final DownloadService downloadService;

    /**
     * When set, preparaComprobanteVo turns its clave into an Exportacion with
     * Exportacion.fromString; while null the comprobante keeps Exportacion.NO_APLICA.
     */
    private final ObjectProperty<Tupla> exportacion = new SimpleObjectProperty<>();

    /**
     * Topic name under which validarCommand publishes the list of prevalidation error strings on
     * the MvvmFX notification center; a subscriber receives that ObservableList<String> as the
     * payload.
     */
    public final static String ERROR_VALIDACION = "ERROR_VALIDACION";

    private final ObjectProperty<RegimenFiscalTO> regimenEmpresa = new SimpleObjectProperty<>();
    private final ObjectProperty<RegimenFiscalTO> regimenCliente = new SimpleObjectProperty<>();
    private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<>();
    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    /**
     * Starts as SUSTITUCION; preparaComprobanteVo replaces it with the offered type whose clave
     * matches the comprobante's tipoRelacion, falling back to SUSTITUCION when none matches.
     */
    private final ObjectProperty<TiposRelacionCfdi> tipoRelacion = new SimpleObjectProperty<>(TiposRelacionCfdi.SUSTITUCION);
    /**
     * Holds the ReferenciaFacturacion passed to relacionarRelacionados; validarCommand sends it
     * with the entity to preValidaFactura, and clearForm sets it back to null.
     */
    private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<>();


    /**
     * Mercancía rows edited in the view; preparaComprobanteVo turns each row with positive
     * cantidad into a concepto and removes the others from this list.
     */
    private final ObservableList<MercanciaVO> cargas;
    /**
     * Filled in initialize with only TRASLADO and SUSTITUCION, so tipoRelacion lookups can match
     * only those two claves.
     */
    private final ObservableList<TiposRelacionCfdi> tiposRelacion;
    /**
     * Rebuilt on every preparaComprobanteVo call from the comprobante's comma-separated UUID
     * string.
     */
    private final ObservableList<CfdiRelacionado> cfdiRelacionados;

    /**
     * Both flags go false in relacionarRelacionados so the view locks the cliente and the
     * conceptos taken from the referencia; clearForm sets them back to true.
     */
    private final BooleanProperty clienteEditable = new SimpleBooleanProperty(true);
    private final BooleanProperty conceptosEditables = new SimpleBooleanProperty(true);
    private final ObservableList<RegimenFiscalTO> regimenes;
    private final ObservableList<RegimenFiscalTO> regimenesCliente;
    private final ObservableList<UsoCfdTO> usos;
    private final ObservableList<FolioTO> series;
    private final ObservableList<Tupla> exportaciones;

    private Command vistaPreviaCommand;
    private Command validarCommand;
    private Command acuseCommand;
    /**
     * True while validarCommand waits for preValidaFactura; it goes false before stamping starts
     * or right before errors are published.
     */
    private final BooleanProperty validating = new SimpleBooleanProperty(false);
    private Command exportarCommand;
    private Command zipCommand;


    private Validator clienteValidator;
    private Validator regimenEmpresaValidator;
    private Validator regimenClienteValidator;
    private Validator usoValidator;
    /**
     * The four defaults below are loaded in initialize and applied by setDefaults only to
     * properties that are still null.
     */
    private MonedaTO monedaDefault;
    private RegimenFiscalTO regminDefault;
    private TipoPago tpagoDefault;
    private FolioTO serieDefault;




    /**
     * Resolves the services from BeanUtil and creates the lists empty; no catalog is loaded until
     * initialize runs.
     */
    public TrasladosRelacionadosModel() {
        super();
        this.ventasService = BeanUtil.getBean(IVentasService.class);
        this.productoService = BeanUtil.getBean(IProductoService.class);
        this.facturacionService = BeanUtil.getBean(IFacturacionService.class);
        this.catalogosService = BeanUtil.getBean(ICatalogosService.class);
        this.downloadService = BeanUtil.getBean(DownloadService.class);
        cargas = FXCollections.observableArrayList();
        this.tiposRelacion = FXCollections.observableArrayList();
        cfdiRelacionados = FXCollections.observableArrayList();
        this.regimenes = FXCollections.observableArrayList();
        this.regimenesCliente = FXCollections.observableArrayList();
        this.usos = FXCollections.observableArrayList();
        this.series = FXCollections.observableArrayList();
        this.exportaciones = FXCollections.observableArrayList();
    }

    /**
     * Fills only properties that are still null, so values copied from an entity or from the
     * cliente's defaults are kept. The default régimen is looked up in regimenes by id so the
     * selection is the list's own instance; when that id is not in the list, regminDefault itself
     * is set. tipoPago stays null if tpagoDefault is not among tiposPago. The closing
     * agregarCargaVacia call leaves a blank carga row for editing.
     */
    private void setDefaults(){

        if (regimenEmpresa.get() == null && regminDefault != null) {
            regimenEmpresa.set(regimenes.stream().filter(x -> x.getIdRegimen().equals(regminDefault.getIdRegimen())).findFirst().orElse(null));
            if (regimenEmpresa.get() == null){
                regimenEmpresa.set(regminDefault);
            }
        }
        if (moneda.get() == null){
            // Picks the moneda whose idMoneda equals the default one; with no match moneda stays
            // null.
            moneda.set(monedas.stream().filter(c -> c.getidMoneda() == monedaDefault.getidMoneda()).findFirst().orElse(null));
        }
        if (serieDefault != null && serie.get() == null){
            serie.set(serieDefault);
        }
        if (tipoPago.get() == null){
            tipoPago.set(tiposPago.stream().filter(c -> c.equals(tpagoDefault)).findFirst().orElse(null));
        }

        agregarCargaVacia();
    }

    /**
     * Order matters: catalogs load first because setDefaults and the clienteBase listener search
     * regimenes, monedas, series and tiposPago, and the listener is installed before setDefaults.
     * Commands run in the background (the true flag of DelegateCommand), which is why their UI
     * updates go through Platform.runLater.
     */
    public void initialize() {


        clientes.addAll(facturacionService.getClientesFacturacion());
        regimenes.addAll(facturacionService.getRegimenesFacturacion());
        series.addAll(facturacionService.getSeriesFacturacion());
        monedas.addAll(catalogosService.getMonedas());
        tiposPago.addAll(TipoPago.values());
        estatuses.addAll(EstatusDocumento.values());
        // Only these two relation types are offered to the user.
        tiposRelacion.addAll(TiposRelacionCfdi.TRASLADO, TiposRelacionCfdi.SUSTITUCION);
        productos.addAll(CacheProductos.INSTANCE.getProductosBaseParaVenta());

        regminDefault = facturacionService.getRegimenDefault();
        monedaDefault = catalogosService.getMonedaDefault();
        tpagoDefault = TipoPago.CREDITO;
        // The first serie returned becomes the default; with no series, serieDefault stays null
        // and setDefaults leaves serie unset.
        if (series.size() > 0)
            serieDefault = series.get(0);


        // Runs whenever clienteBase changes to a different non-null value, including when
        // setEntidad or relacionarRelacionados set it. It reloads the full cliente, applies the
        // cliente's stored régimen, moneda and folio defaults when their ids are positive, and
        // refills cuentas, usos, régimenes del cliente and the lista de precios id.
        clienteBase.addListener((ObservableValue<? extends ClienteBase> observable, ClienteBase oldValue, ClienteBase newValue) -> {
            if (newValue != null && newValue != oldValue) {

                // The full cliente is fetched by id, and its id is then copied onto the current
                // factura.
                cliente.set(facturacionService.getClienteFacturacionById(newValue.getIdCliente()));
                factura.get().setIdCliente(cliente.get().getCliente().getIdCliente());

                // An id of 0 or less means the cliente has no default; a positive id with no match
                // in regimenes sets regimenEmpresa to null.
                if (cliente.get().getCliente().getDefaults().getRegimenId() > 0)
                    regimenEmpresa.set(regimenes.stream().filter(c -> c.getIdRegimen().equals(cliente.get().getCliente().getDefaults().getRegimenId())).findFirst().orElse(null));

                if (cliente.get().getCliente().getDefaults().getMonedaId() > 0)
                    moneda.set(monedas.stream().filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));


                if (cliente.get().getCliente().getDefaults().getMonedaId() > 0)
                    moneda.set(monedas.stream().filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));

                // Same rule for the serie: a positive folio id selects the matching FolioTO, or
                // null when it is not in series.
                if (cliente.get().getCliente().getDefaults().getFolioId() > 0)
                    serie.set(series.stream().filter(c -> c.getidFolio().equals(cliente.get().getCliente().getDefaults().getFolioId())).findFirst().orElse(null));

                cuentas.clear();
                if (cliente.get().getCuentasPago() != null)
                    cuentas.addAll(cliente.get().getCuentasPago());


                usos.clear();
                usos.addAll(facturacionService.getUsos(newValue.getRfc()));
                // Usos are requested for the cliente's RFC and "S01" is preselected; if that code
                // is absent uso becomes null and usoValidator reports it.
                uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals("S01")).findFirst().orElse(null));

                regimenesCliente.clear();
                if (cliente.get().getRegimenes() != null)
                    regimenesCliente.addAll(cliente.get().getRegimenes());
                // With no régimenes registered for the cliente, every régimen for its tipo de
                // persona (from RFCUtil.isPersonaFisica on the RFC) is offered and none is
                // selected, so the user must choose; otherwise the first registered one is
                // selected.
                if (regimenesCliente.isEmpty()){
                    regimenesCliente.addAll(catalogosService.getRegimenesByTipoPersona(RFCUtil.isPersonaFisica(newValue.getRfc())));
                    regimenCliente.set(null);
                } else {
                    regimenCliente.set(regimenesCliente.stream().findFirst().orElse(null));
                }

                // A cliente with a lista de precios updates listaPrecioId only when the id
                // differs; with no lista the id resets to 0.
                ClienteConListaPrecioVO clp = ventasService.getClienteConListaById(newValue.getIdCliente());
                if (clp != null){
                    if (clp.getListaPrecioId() != listaPrecioId.get()) {
                        listaPrecioId.set(clp.getListaPrecioId());
                        if (conceptos.size() > 1 ){
                        }
                    }
                } else {
                    listaPrecioId.set(0);
                }


            }
        });

        regimenEmpresa.addListener((ObservableValue<? extends RegimenFiscalTO> observable, RegimenFiscalTO oldValue, RegimenFiscalTO newValue) -> {
        });

        // Runs after the catalogs and default values above are loaded, since it searches those
        // lists.
        setDefaults();

        // Validators
        clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
        regimenEmpresaValidator = ValidationUtils.createNotNullValidator(regimenEmpresa, "Debe seleccionar un regimen fiscal para la empresa");
        regimenClienteValidator = ValidationUtils.createNotNullValidator(regimenCliente, "Debe seleccionar un regimen fiscal para el cliente");
        usoValidator = ValidationUtils.createNotNullValidator(uso, "Debe seleccionar un uso para el comprobante");

        // Adds the four not-null checks to the inherited formValidator so the form reports a
        // missing cliente, régimen de empresa, régimen de cliente or uso.
        formValidator.addValidators(clienteValidator, regimenEmpresaValidator, regimenClienteValidator, usoValidator);


        // Prevalidates the entity together with the relacionados referencia. An empty error list
        // queues clearForm and stamps the traslado with generarTraslado; resultado 1 means
        // success, after which the PDF path comes from descargaPdf's mensaje, the file is printed
        // if imprimir is on and a notification lets the user open it. Otherwise the errors are
        // published under ERROR_VALIDACION.
        validarCommand = new DelegateCommand(() -> new Action() {
            @Override
            @SuppressWarnings("unchecked")
            protected void action() throws Exception {
                validating.set(true);
                ReferenciaFacturacionVO wo = new ReferenciaFacturacionVO();
                // The entity is read into the request before clearForm is queued, and
                // generarTraslado receives that request's vo.
                wo.setVo(getEntidad());
                wo.setReferencia(relacionados.get());
                ObservableList<String> errores = FXCollections.observableArrayList(facturacionService.preValidaFactura(wo));

                if (errores.size() == 0) {
                    // clearForm touches bound properties, so it is queued on the FX thread rather
                    // than called from this background action.
                    Platform.runLater(() -> clearForm());
                    validating.set(false);
                    ResultadoWS rw = facturacionService.generarTraslado(wo.getVo());
                    if (rw.getResultado() == 1) {
                        ResultadoWS rpdf = facturacionService.descargaPdf(rw.getValor());
                        StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, rpdf.getMensaje());
                        if (imprimir.get()) {
                            try {
                                // A printing failure is only printed to the error stream; the
                                // notification that opens the file is still shown.
                                PrintHelper.printPdf(sr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "La factura fue generada.\nDa click para abrir", FileHelper.openFileHandler(sr.getPathForFileSystem())));
                    } else {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "Hubo un error al generar el cfdi", null));
                    }
                } else {

                        validating.set(false);
                        MvvmFX.getNotificationCenter().publish(ERROR_VALIDACION, errores);
                }
            }
        }, true);

        // Builds the filter with preparaFiltro and swaps the results into searchResult on the FX
        // thread, replacing the previous search.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                List<ResultadoBusquedaComprobanteVO> traslados = facturacionService.searchFacturas(preparaFiltro());
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(traslados);
                });
            }}, true);

        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

            }});


        // Saves the current entity; resultado 1 clears the form and confirms, any other value
        // shows an error notification and keeps the form as is.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                ResultadoWS rw = facturacionService.saveFactura(getEntidad());
                if (rw.getResultado() == 1){
                    Platform.runLater(()->clearForm());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "El cfdi fue guardado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al guardar el cfdi", null));
                }

            }}, true);



        // On success the file named in the mensaje is downloaded to a temporary location by
        // DownloadHelper.downlowadTmp, and the notification's click handler opens it.
        vistaPreviaCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                ResultadoWS rw = facturacionService.vistaPreviaFactura(getEntidad());
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "Vista previa generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa", null));
                }

            }}, true);

        // Reuses the search filter, adds a title and seven column headers, and asks the service
        // for an Excel file; on success the file is opened with the desktop application from the
        // temporary repository.
        exportarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                FiltroBusquedaComprobanteVO filtro = preparaFiltro();
                filtro.setTitulo("Reporte de Facturas");
                filtro.setColumnas(new String[]{"Folio", "RFC", "Cliente", "Fecha", "Total", "Moneda", "Estatus"});
                ResultadoWS rw = facturacionService.generaExcelResultadoBusqueda(filtro);
                if (rw.isSuccess()){
                    try {
                        Desktop.getDesktop().open(new File(DownloadHelper.armaTmpRequest(rw.getMensaje()).getPathForFileSystem()));
                    } catch (IOException e) {
                        logger.error(e.getMessage(), e);
                        NotificationHelper.showErrorNotif("Facturas", "No se pudo abril el archivo", null);
                    }
                }
            }}, true);

        // Adds an XML and a PDF request for each search result, so three results give six entries,
        // zips them into facturas_<date>.zip in the TMP repository and opens the folder that holds
        // the zip. Storage and IO failures get different messages.
        zipCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                List<StorageRequest> files = new ArrayList();
                for (ResultadoBusquedaComprobanteVO vo : searchResult){
                    files.add(vo.getRutaXML(SessionHelper.getDbSession()));
                    files.add(vo.getRutaPDF(SessionHelper.getDbSession()));
                }

                ZipRequest request = new ZipRequest();
                StorageRequest srZ = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(String.format("facturas_%s.zip", Formatter.DATE_FILE_FORMAT.format(LocalDate.now())));
                request.setFileNames(files).setZipName(srZ);
                try {
                    StorageHelper.zip(request);
                    Desktop.getDesktop().browse(new File(srZ.getPathForFileSystem()).getParentFile().toURI());
                } catch (StorageException e) {
                    logger.error(e.getMessage(), e);
                    NotificationHelper.showErrorNotif("Facturas", "No se pudo descargar el zip", null);
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                    NotificationHelper.showErrorNotif("Facturas", "No se pudo guardar el zip", null);
                }
            }}, true);


        acuseCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Uses the first selected item, so at least one item must be selected; get(0) on
                // an empty selection throws IndexOutOfBoundsException.
                ResultadoWS rw = facturacionService.getAcuseCancelacion(selectedItemesProperty().get(0).getIdDocumento());
                if  (rw.isSuccess()) {
                    // The file name is the part of the mensaje after its last "/": "x/y/acuse.xml"
                    // gives "acuse.xml", and with no "/" lastIndexOf returns -1, so the whole
                    // mensaje is used. The file is read from the acuses subfolder of FILES.
                    StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setSubFolder("acuses").setFileName(rw.getMensaje().substring(rw.getMensaje().lastIndexOf("/")+1));
                    try {
                        FileHelper.openFile(Storage.getInstance().getAsFile(sr));
                    } catch (StorageException e) {
                        logger.error(e.getMessage(), e);
                        NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el acuse", null);
                    }
                } else {
                    NotificationHelper.showErrorNotif("Facturas", rw.getMensaje(), null);
                }

            }}, true);


        // Gives the factura one blank concepto and then mirrors its conceptos into the observable
        // list the view shows.
        ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());

        conceptos.clear();
        conceptos.addAll(factura.get().getConceptos());

    }


    /**
     * Always filters by TRASLADO_40 and starts with moneda 0. A folio greater than 0 is used alone
     * and every other field is ignored; otherwise the remaining fields are copied, with moneda and
     * estatus only when selected.
     */
    private FiltroBusquedaComprobanteVO preparaFiltro() {
        FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
        filtro.setIdTipoComprobante(TiposComprobante.TRASLADO_40.getTipo());
        filtro.setIdMoneda(0);
        if (ffolio.get() > 0){
            filtro.setFolio(String.valueOf(ffolio.get()));
        } else {
            filtro.setIdCliente(0);
            if (!(frazonSocial.get() == null || frazonSocial.get().isEmpty()))
                filtro.setRazonSocialReceptor(String.format("%%%s%%", frazonSocial.get()));
            filtro.setRfcEmisor(frfc.get());
            filtro.setDescripcion(fdescripcion.get());
            filtro.setFechaInicial(finicial.get());
            filtro.setFechaFinal(ffinal.get());
            if (fmoneda.get() != null)
                filtro.setIdMoneda(fmoneda.get().getidMoneda());
            filtro.setSerie(fserie.get());
            if (festatus.get() != null)
                filtro.setEstatus(Collections.singletonList(festatus.get()));
        }
        return filtro;
    }

     @Override
    public void clearForm() {
         // cargas is cleared before setEntidad because setEntidad ends in setDefaults, whose
         // agregarCargaVacia then leaves exactly one blank row. The new entity is built for the
         // session's sucursal, and editing is re-enabled with lista de precios 0.
         setEditingIndex(-1);
         cargas.clear();
         relacionados.set(null);
         cfdiRelacionados.clear();
         setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
         conceptosEditables.set(true);
         clienteEditable.set(true);
         listaPrecioId.set(0);
    }

    /**
     * Loads the conceptos of a facturación referencia as the traslado's partidas. The service
     * builds them from the referencia, the current moneda and tipo de cambio and the
     * facturacion.conceptos.historico configuration flag; each is stripped of price and taxes,
     * added without políticas and mirrored into conceptos and cargas. The cliente is then taken
     * from the referencia and locked, totals are recalculated and conceptos are locked too.
     */
    public void relacionarRelacionados(ReferenciaFacturacion to) {
        relacionados.set(to);
        // Old partidas are removed before the referenced ones are added. The conceptos and cargas
        // lists are replaced below as well.
        factura.get().eliminarPartidas();

        ReferenciasFacturacionWO data = new ReferenciasFacturacionWO();
        data.setReferencia(to);
        data.setMoneda(moneda.get());
        data.setTipoCambio(tipoCambio.get());
        data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));
        List<ConceptoCapturaVO> cvos = ventasService.armarConceptosReferenciasFactura(data);

        // Prices and taxes are zeroed on both the concepto and its producto and each is marked
        // NO_OBJETO_DE_IMPUESTO, so the totals recalculated below come out as zero.
        for (ConceptoCapturaVO concepto : cvos) {
            concepto.setPrecio(BigDecimal.ZERO);
            concepto.setObjetoImpuesto(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);
            concepto.getImpuestos().clear();
            concepto.getProducto().getImpuestos().clear();
            concepto.getProducto().setPrecio(BigDecimal.ZERO);
        }

        factura.get().addPartidasSinPoliticas(cvos);

        conceptos.setAll(cvos);
        cargas.clear();

        // One mercancia is added per related concepto. Peso starts at zero, so these rows still
        // count as empty in agregarCargaVacia.
        cvos.forEach(x -> {
            MercanciaVO mercanciaVO = new MercanciaVO();
            mercanciaVO.setCantidad(x.getCantidad());
            mercanciaVO.setDescripcion(x.getDescripcion());
            mercanciaVO.setPesoEnKg(BigDecimal.ZERO);
            // Unidad and clave de unidad come from the concepto's unidad, and BienesTransp from
            // the producto's claveProdServ.
            mercanciaVO.setUnidad(x.getUnidad().getunidad());
            mercanciaVO.setClaveUnidad(x.getUnidad().getCodigo());
            mercanciaVO.setBienesTransp(x.getProducto().getClaveProdServ());
            cargas.add(mercanciaVO);
        });

        // Setting clienteBase fires the listener, which reloads usos and régimenes for this
        // cliente; a cliente missing from clientes gives null, which the listener ignores, and
        // cliente is still loaded by id on the next line.
        clienteBase.set(clientes.stream().filter(x -> x.getIdCliente() == to.getClienteId()).findFirst().orElse(null));
        cliente.set(facturacionService.getClienteFacturacionById(to.getClienteId()));
        clienteEditable.set(false);

        factura.get().recalcularTotalesBasePartidas();
        conceptosEditables.set(false);
        // uso is chosen again after the listener has reloaded usos for the cliente, then tipoPago
        // goes back to the CREDITO default.
        uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals("S01")).findFirst().orElse(null));
        tipoPago.set(tpagoDefault);
    }

    @Override
    public void duplicarFactura(ResultadoBusquedaComprobanteVO vo) {
        super.duplicarFactura(vo);
    }

    @Override
    public void setEntidad(ComprobanteCapturaVO vo) {

        // Any id of 0 or less is stored as 0, which preparaComprobanteVo later writes back as
        // idDocumento.
        if (vo.getIdDocumento() > 0) {
            idDoc.set(vo.getIdDocumento());
        } else {
            idDoc.set(0);
        }

        tipoCambio.set(vo.getTipoCambio());
        // regimenCliente is cleared before clienteBase changes; the listener may pick a régimen,
        // and the lookup by name below keeps that pick when the entity's régimen name is not
        // found.
        regimenCliente.set(null);

        clienteBase.set(clientes.stream().filter(c -> c.getIdCliente() == vo.getIdCliente()).findFirst().orElse(null));
        // cliente is reloaded only for a positive id.
        if (vo.getIdCliente() > 0)
            cliente.set(facturacionService.getClienteFacturacionById(vo.getIdCliente()));

        regimenEmpresa.set(regimenes.stream().filter(c -> c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));

        regimenCliente.set(regimenesCliente.stream().filter(c -> c.getNombre().equals(vo.getRegimenCliente())).findFirst().orElse(regimenCliente.get()));

        uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));
        serie.set(series.stream().filter(x -> x.getserie().equals(vo.getSerie())).findFirst().orElse(null));
        // The null check is inside the filter, so an entity without moneda leaves moneda null for
        // setDefaults to fill.
        moneda.set(monedas.stream().filter(x -> vo.getMoneda() != null && x.getidMoneda() == vo.getMoneda().getidMoneda()).findFirst().orElse(null));
        // An entity without estatus is treated as PENDIENTE.
        if (vo.getEstatusDocumento() != null)
            estatus.set(vo.getEstatusDocumento());
        else
            estatus.set(EstatusDocumento.PENDIENTE);

        resetFactura(vo);


        setDefaults();
    }

    @Override
    protected ComprobanteCapturaVO preparaComprobanteVo() {
        ComprobanteCapturaVO to = factura.get();
        to.setIdDocumento(idDoc.get());
        to.setIdComprobante(0);
        to.setIdCliente(cliente.get().getCliente().getIdCliente());
        to.setRegimenCliente(regimenCliente.get().getNombre());
        to.setIdRegimen(regimenEmpresa.get().getIdRegimen());
        to.setMoneda(Moneda.NINGUNA_MONEDA.toMonedaTO());

        to.setIdMetodoDePago(0);
        to.setIdFormaDePago(0);
        to.setMetodosDePago(null);
        to.setTipoCambio(null);
        to.setExportacion(Exportacion.NO_APLICA);
        to.setCodigoUso(uso.get().getUsoCFDI());
        to.setIdFolio(serie.get().getidFolio());
        to.setSerie(serie.get().getserie());
        to.setTipoComprobante(TiposComprobante.TRASLADO_40);
        to.setEstatusDocumento(estatus.get());
        to.setPagada(false);
        to.setIdUsuario(SessionHelper.getUsuarioId());
        to.setUsuario(SessionHelper.getUsuario());
        to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
        // This overrides the NO_APLICA set above when an exportacion is selected. The exportaciones
        // list starts empty and is never filled in this class.
        if (exportacion.get() != null)
            to.setExportacion(Exportacion.fromString(exportacion.get().getClave()));


        // cfdiRelacionados is rebuilt from the comprobante's UUID string: "u1,u2" yields two
        // entries, each with the cliente's id and the current tipoRelacion. split does not trim,
        // so spaces after commas stay in the UUIDs.
        cfdiRelacionados.clear();
        if (to.getTipoRelacion() != null && to.getTipoRelacion().length() > 0)
            tipoRelacion.set(tiposRelacion.stream().filter(x -> x.getClave().equals(to.getTipoRelacion())).findFirst().orElse(TiposRelacionCfdi.SUSTITUCION));
        if (to.getCfdisRelacionados() != null && to.getCfdisRelacionados().length() > 0) {
            String[] uuids = to.getCfdisRelacionados().split(",");
            for (String uuid : uuids) {
                CfdiRelacionado cr = new CfdiRelacionado();
                cr.setClienteId(cliente.get().getCliente().getIdCliente());
                cr.setTipo(tipoRelacion.get());
                cr.setUuid(uuid);
                cfdiRelacionados.add(cr);
            }
        }


        // Existing conceptos, including those loaded by relacionarRelacionados, are discarded and
        // rebuilt from the cargas alone.
        to.getConceptos().clear();

        // Rows with cantidad 0 or below are removed from the observable list itself, so they also
        // disappear from the view; cargas with cantidades 3 and 0 leave one row and one partida.
        cargas.removeIf(x -> x.getCantidad().compareTo(BigDecimal.ZERO) <= 0);

        cargas.forEach(x -> {
            if (x.getCantidad().compareTo(BigDecimal.ZERO) > 0){
                // Each partida uses a generic base producto, the carga's cantidad and descripción,
                // BienesTransp as noIdentificacion, zero price and a zero manual discount, and is
                // then stripped of taxes the same way as in relacionarRelacionados before being
                // added unprocessed.
                ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get(), tipoCambio.get())
                        .setProducto(new ProductoVentaVO.ProductoVentaBase(false).build(SessionHelper.getDbSession()))
                        .setCantidad(x.getCantidad())
                        .setPrecio(BigDecimal.ZERO).setNoIdentificacion(x.getBienesTransp())
                        .setDescripcion(x.getDescripcion())
                        .setDescuentoManual(BigDecimal.ZERO, "");
                ConceptoCapturaVO concepto = builder.build();
                concepto.setPrecio(BigDecimal.ZERO);
                concepto.setObjetoImpuesto(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);
                concepto.getImpuestos().clear();
                concepto.getProducto().getImpuestos().clear();
                concepto.getProducto().setPrecio(BigDecimal.ZERO);
                to.addPartidaSinProcesar(concepto);
            }

        });

        return to;

    }



    // Getters & Setters




    public RegimenFiscalTO getRegimenEmpresa() {
        return regimenEmpresa.get();
    }

    public ObjectProperty<RegimenFiscalTO> regimenEmpresaProperty() {
        return regimenEmpresa;
    }

    public void setRegimenEmpresa(RegimenFiscalTO regimenEmpresa) {
        this.regimenEmpresa.set(regimenEmpresa);
    }

    public RegimenFiscalTO getRegimenCliente() {
        return regimenCliente.get();
    }

    public ObjectProperty<RegimenFiscalTO> regimenClienteProperty() {
        return regimenCliente;
    }

    public void setRegimenCliente(RegimenFiscalTO regimenCliente) {
        this.regimenCliente.set(regimenCliente);
    }

    public UsoCfdTO getUso() {
        return uso.get();
    }

    public ObjectProperty<UsoCfdTO> usoProperty() {
        return uso;
    }

    public void setUso(UsoCfdTO uso) {
        this.uso.set(uso);
    }

    public FolioTO getSerie() {
        return serie.get();
    }

    public ObjectProperty<FolioTO> serieProperty() {
        return serie;
    }

    public void setSerie(FolioTO serie) {
        this.serie.set(serie);
    }

    public ObservableList<RegimenFiscalTO> getRegimenes() {
        return regimenes;
    }

    public ObservableList<UsoCfdTO> getUsos() {
        return usos;
    }

    public ObservableList<FolioTO> getSeries() {
        return series;
    }

    public ObservableList<MercanciaVO> getCargas() {
        return cargas;
    }

    public Command getVistaPreviaCommand() {
        return vistaPreviaCommand;
    }

    public Command getValidarCommand() {
        return validarCommand;
    }

    public Validator getClienteValidator() {
        return clienteValidator;
    }

    public Validator getRegimenEmpresaValidator() {
        return regimenEmpresaValidator;
    }

    public Validator getRegimenClienteValidator() {
        return regimenClienteValidator;
    }

    public Validator getUsoValidator() {
        return usoValidator;
    }


    public boolean isConceptosEditables() {
        return conceptosEditables.get();
    }

    public BooleanProperty conceptosEditablesProperty() {
        return conceptosEditables;
    }

    public void setConceptosEditables(boolean conceptosEditables) {
        this.conceptosEditables.set(conceptosEditables);
    }

    public boolean isClienteEditable() {
        return clienteEditable.get();
    }

    public BooleanProperty clienteEditableProperty() {
        return clienteEditable;
    }

    public void setClienteEditable(boolean clienteEditable) {
        this.clienteEditable.set(clienteEditable);
    }

    public CfdTO showEntidad(ResultadoBusquedaComprobanteVO vo) {
        // Fetches the stored comprobante for the search result's document id.
        return facturacionService.getFacturaByDocumento(vo.getIdDocumento());
    }

    public Addenda getAddenda(Integer idCfd) {
        return null;
    }

    public Command getExportarCommand() {
        return exportarCommand;
    }

    public Command getZipCommand() {
        return zipCommand;
    }

    public Command getAcuseCommand() {
        return acuseCommand;
    }

    public boolean isValidating() {
        return validating.get();
    }

    public BooleanProperty validatingProperty() {
        return validating;
    }

    public void abrirPdf(ResultadoBusquedaComprobanteVO vo) {

        try {
            // Opens the stored PDF named after the result's file name; if storage fails, the
            // service regenerates it and one more open is tried before an error is shown.
            FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName() + ".pdf")));
        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
            ResultadoWS rw = facturacionService.regeneraPdfByIdDocumento(vo.getIdDocumento());
            if (!rw.isSuccess()) {
                NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
            } else {
                try {
                    FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName() + ".pdf")));
                } catch (StorageException storageException) {
                    logger.error(storageException.getMessage(), storageException);
                    NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
                }
            }
        }
    }

    public void regeneraPdf(ResultadoBusquedaComprobanteVO data) {
        // Regenerates the PDF on the service side and, on success, shows a notification whose
        // click opens the file at its FILES path; notifications go through Platform.runLater.
        ResultadoWS rs = facturacionService.regeneraPdfByIdDocumento(data.getIdDocumento());
        if (rs.isSuccess()){
            StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, data.getFileName() + ".pdf");
            Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "La factura fue generada.\nDa click para abrir", FileHelper.openFileHandler(sr.getPathForFileSystem())));
        } else {
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al regenerar el pdf", null));
        }
    }

    /**
     * Reconstruye las partidas con los precios de la lista de precios actual.
     */
    public void actualizarPreciosPartidas(){
        // Only conceptos with positive cantidad are kept. Their productos are fetched again for
        // the sucursal's almacén and the current listaPrecioId, each partida is rebuilt with the
        // fetched producto, the same cantidad and descripción, and all are re-added through
        // relacionarConcepto after the old partidas are removed. A producto the service does not
        // return leaves that partida with a null producto.
        List<ConceptoCapturaVO> partidas = new ArrayList<>();
        List<Integer> ids = conceptos.stream().filter(v -> v.getCantidad().doubleValue() > 0).map(c -> new Integer(c.getProductoId())).collect(Collectors.toList());
        List<ProductoVentaVO> productos = productoService.getProductosVentaByIds(ids, SessionHelper.getSucursal().getIdAlmacen(), listaPrecioId.get());
        for (ConceptoCapturaVO partida : conceptos) {
            if (partida.getCantidad().doubleValue() > 0) {
                ConceptoCapturaVO newPartida = new ConceptoCapturaVO.ConceptoBuilder()
                        .setProducto(productos.stream().filter(p -> p.getIdProducto() == partida.getProductoId()).findFirst().orElse(null))
                        .setCantidad(partida.getCantidad())
                        .setDescripcion(partida.getDescripcion())
                        .build();
                partidas.add(newPartida);
            }
        }
        factura.get().eliminarPartidas();
        for(ConceptoCapturaVO c: partidas)
            relacionarConcepto(c);
    }

    public void eliminarCarga(int index){
        // Removes by position; an index outside the list throws IndexOutOfBoundsException.
        cargas.remove(index);
    }

    public void agregarCargaVacia(){
        // A row counts as blank when its peso is null or 0 or below. A new MercanciaVO is appended
        // only when no row is blank, so pesos 5 and 0 add nothing while pesos 5 and 3 add one row;
        // rows from relacionarRelacionados start at peso 0 and so already count as blank.
        boolean hayVacio = false;
        for (MercanciaVO c : cargas){
            if(c.getPesoEnKg() == null || c.getPesoEnKg().doubleValue() <= 0){
                hayVacio = true;
                break;
            }
        }

        if (!hayVacio){
            cargas.add(new MercanciaVO());
        }
    }

    public ObservableList<RegimenFiscalTO> getRegimenesCliente() {
        return regimenesCliente;
    }

    public boolean isImprimir() {
        return imprimir.get();
    }

    public BooleanProperty imprimirProperty() {
        return imprimir;
    }

    public void setImprimir(boolean imprimir) {
        this.imprimir.set(imprimir);
    }

    public ObservableList<TiposRelacionCfdi> getTiposRelacion() {
        return tiposRelacion;
    }

    public ObservableList<Tupla> getExportaciones() {
        return exportaciones;
    }

    public Tupla getExportacion() {
        return exportacion.get();
    }

    public ObjectProperty<Tupla> exportacionProperty() {
        return exportacion;
    }

    public void setExportacion(Tupla exportacion) {
        this.exportacion.set(exportacion);
    }

    public TiposRelacionCfdi getTipoRelacion() {
        return tipoRelacion.get();
    }

    public ObjectProperty<TiposRelacionCfdi> tipoRelacionProperty() {
        return tipoRelacion;
    }

    public void setTipoRelacion(TiposRelacionCfdi tipoRelacion) {
        this.tipoRelacion.set(tipoRelacion);
    }

    public ObservableList<CfdiRelacionado> getCfdiRelacionados() {
        return cfdiRelacionados;
    }
}
