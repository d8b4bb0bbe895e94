/*
 * Backs a JavaFX screen for supplier invoices. It fills observable lists from catalog services for
 * the filter dropdowns. It gathers the filter properties into a CfdProveedorFiltroVO each time a
 * search or export runs. It builds mvvmFX DelegateCommands with the background flag set: search,
 * delete, due-date update, PDF opening, Excel export, ZIP packaging and cost-centre
 * reclassification all run off the UI thread and use Platform.runLater for list updates and
 * notifications. The commands share state: the id property, the inherited searchResult list and
 * the selection, which the view must set before triggering them. initialize must run before any
 * command getter returns a usable command.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CfdProveedorCentroCostoTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends SimpleFormModel typed to the search result VO. searchResult, selectedItemesProperty,
 * saveCommand, searchCommand and deleteCommand are inherited from it, and initialize fills or
 * assigns them.
 */
public class FacturaProveedorModel extends SimpleFormModel<CfdProveedorResultadoVO> {

    private static final Logger logger = LoggerFactory.getLogger(FacturaProveedorModel.class);
    
    /*- Service -*/
    private final ILectorService lectorService = BeanUtil.getBean(ILectorService.class);
    /**
     * Each service is looked up once from BeanUtil in its field initializer, so the lookups happen
     * when the model is constructed. Calls to them in the commands run on the command's background
     * thread.
     */
    private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ITesoreriaService tesoreriaService = BeanUtil.getBean(ITesoreriaService.class);
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

    /**
     * Invoice id that the view sets before running deleteCommand or vencimientoCommand. Each of
     * those commands acts only when the id is above 0 and resets it to 0 when finished.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();
    /**
     * Exposed as seleccion through getSeleccion, seleccionProperty and setSeleccion. The commands
     * in this class read the current row from selectedItemesProperty, not from this property.
     */
    private final ObjectProperty<CfdProveedorResultadoVO> entidad = new SimpleObjectProperty();

    /*- Filtros -*/
    private final StringProperty frsocial = new SimpleStringProperty();
    /**
     * getSearchEntidad reads this and the other text filters. A null value is sent as "" rather
     * than being left unset.
     */
    private final StringProperty frfc = new SimpleStringProperty();
    private final StringProperty fserie = new SimpleStringProperty();
    private final StringProperty ffolio = new SimpleStringProperty();
    private final StringProperty fproveedor = new SimpleStringProperty();
    private final StringProperty fusuario = new SimpleStringProperty();
    /**
     * Credit-days filter; getSearchEntidad sends it only when it is greater than 0, so 0 means no
     * filter on credit days.
     */
    private final IntegerProperty fdias = new SimpleIntegerProperty();
    private final ObjectProperty<SucursalTO> fsucursal = new SimpleObjectProperty();
    private final ObjectProperty<TipoFecha> ftipoFecha = new SimpleObjectProperty();
    private final ObjectProperty<CuentaPagoTO> fcaja = new SimpleObjectProperty();
    private final ObjectProperty<TipoComprobante> ftipo = new SimpleObjectProperty();
    private final ObjectProperty<CentroCostoTO> fcentroCosto = new SimpleObjectProperty();
    private final ObjectProperty<EstatusCfdProveedor> festatus = new SimpleObjectProperty();
    /**
     * Holds a MetodoDePagoTO, is exposed as formaPago, and getSearchEntidad sends its
     * getIdMetodoDePago as IdMetodoDePago.
     */
    private final ObjectProperty<MetodoDePagoTO> ffpago = new SimpleObjectProperty();
    /**
     * Holds a FormaDePagoTO, is exposed as metodoPago, and getSearchEntidad sends its
     * getIdFormaDePago as IdFormaDePago.
     */
    private final ObjectProperty<FormaDePagoTO> fmpago = new SimpleObjectProperty();
    /**
     * Protected, like monedas, so subclasses can read or bind the currency filter directly.
     */
    protected final ObjectProperty<MonedaTO> fmoneda = new SimpleObjectProperty();
    private final ObjectProperty<ValidacionTO> fvalidacion = new SimpleObjectProperty();
    /**
     * Defaults to day 1 of the current month. clearSearch restores the same value.
     */
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty(LocalDate.now().withDayOfMonth(1));
    /**
     * Defaults to the last day of the current month through lengthOfMonth, for example day 28 in a
     * 28-day month or day 31 in a 31-day month.
     */
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty(LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth()));
    /**
     * Due date sent by vencimientoCommand together with id. It is not part of the search filter,
     * and clearSearch does not reset it.
     */
    private final ObjectProperty<LocalDate> vencimiento = new SimpleObjectProperty();
    /**
     * Starts true. When false, getSearchEntidad omits tipoFecha, finicial and ffinal entirely,
     * even if they hold values.
     */
    private final BooleanProperty filtraFecha = new SimpleBooleanProperty(true);
    
    /*- Listas -*/
    private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();    private final ObservableList<TipoFecha> tiposFecha = FXCollections.observableArrayList();
    /**
     * These lists back the dropdowns. initialize fills them with addAll and never clears them
     * first, so it is meant to run once per model.
     */
    private final ObservableList<CuentaPagoTO> cajas = FXCollections.observableArrayList();
    private final ObservableList<TipoComprobante> tiposComprobantes = FXCollections.observableArrayList();
    private final ObservableList<EstatusCfdProveedor> estatuses = FXCollections.observableArrayList();
    private final ObservableList<MetodoDePagoTO> ffpagos = FXCollections.observableArrayList();
    private final ObservableList<FormaDePagoTO> mmpp = FXCollections.observableArrayList();
    protected final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<ValidacionTO> validaciones = FXCollections.observableArrayList();
    private final ObservableList<CentroCostoTO> centrosCosto = FXCollections.observableArrayList();
    
    /*menu reclasificacion*/
    private final ObjectProperty<ImportacionAvanzada> importacionVO = new SimpleObjectProperty(new ImportacionAvanzada());
    
    /**
     * Stay null until initialize assigns them; their getters return whatever is assigned at call
     * time.
     */
    private DelegateCommand reclasificacionCommand, vencimientoCommand;
    private Command exportarCommand, zipCommand, pdfCommand;
    
    /**
     * Loads every dropdown list first, then creates all commands. Each catalog call runs
     * synchronously on the caller's thread.
     */
    public void initialize(){        
        //listas
        sucursales.addAll(catalogosService.getSucursalesPermitidas());
        cajas.addAll(catalogosService.getCuentasCajaChica());
        tiposFecha.addAll(TipoFecha.values());
        tiposComprobantes.addAll(TipoComprobante.values());
        monedas.addAll(catalogosService.getMonedas());
        validaciones.addAll(lectorService.getTiposValidaciones());
        // Passes a freshly constructed CentroCostoTO as the query argument to contabilidadService.
        centrosCosto.addAll(contabilidadService.getCentrosCosto(new CentroCostoTO()));
        
        // Keeps every EstatusCfdProveedor constant except SIN_ESTATUS and APLICADA, in the enum's
        // declaration order, so those two can never be chosen as a status filter.
        estatuses.addAll(
            Arrays.stream(EstatusCfdProveedor.values())
                    .filter(x -> !x.equals(EstatusCfdProveedor.SIN_ESTATUS) && !x.equals(EstatusCfdProveedor.APLICADA))
                    .collect(Collectors.toList())
        );
        ffpagos.addAll(facturacionService.getMetodosPagoFacturacion());
        mmpp.addAll(catalogosService.getFormasPago());
        
        //Commands
        saveCommand = new DelegateCommand(() -> {
            return new Action() {
                @Override
                protected void action(){   
                }
            };
        }, true);

        // Builds the filter and queries lectorService on the background thread, then swaps the
        // results into searchResult on the FX thread.
        searchCommand = new DelegateCommand(() -> {
            return new Action() {
                @Override
                protected void action(){   
                    List<CfdProveedorResultadoVO> resultados = lectorService.searchCfdProveedor( getSearchEntidad());
                    // searchResult is observed by the UI, so it is changed only inside runLater.
                    // Clearing before addAll replaces the previous results instead of appending to
                    // them.
                    Platform.runLater(() -> {
                        searchResult.clear();
                        searchResult.addAll(resultados);
                    });
                }
            };
        }, true);
         
        // Deletes the invoice whose id was set beforehand.
        deleteCommand = new DelegateCommand(() -> {
            return new Action() {
                @Override
                protected void action(){
                    boolean exito = false;

                    // With id 0 or negative, no service call is made and exito stays false, so no
                    // notification appears.
                    if( id.get() > 0 ){
                        // Success here means a getResultado() other than 0, whereas
                        // vencimientoCommand checks isSuccess() instead.
                        exito = lectorService.deleteComprobanteProveedor( id.get() )
                                            .getResultado() != 0;
                        
                        id.set(0);
                    }
            
                    // A confirmation shows only on success; a failed delete produces no
                    // notification from this command.
                    if( exito )
                        Platform.runLater(() ->NotificationHelper.showConformationNotif(
                            "Facturas Proveedores", 
                            "La factura fue eliminada exitosamente",
                            null 
                        ));

                    id.set(0);
                }
            };
        }, true);
        
        // Sends id together with the current vencimiento value to lectorService.updateVencimiento.
        vencimientoCommand = new DelegateCommand(() -> {
            return new Action() {
                @Override
                protected void action(){
                    boolean exito = false;

                    // Same guard as the delete: without a positive id nothing is sent and nothing
                    // is notified.
                    if( id.get() > 0 ){
                        exito = lectorService.updateVencimiento( 
                                            id.get(),
                                            vencimiento.get()
                        ).isSuccess();
                        
                        id.set(0);
                    }
                    
                    // A confirmation shows only when the ResultadoWS reports success.
                    if( exito )
                        Platform.runLater(() ->NotificationHelper.showConformationNotif(
                            "Facturas Proveedores", 
                            "El vencimiento de la factura fue actualizado exitosamente",
                            null 
                        ));

                    id.set(0);
                }
            };
        }, true);
        
        // Works on the first element of selectedItemesProperty. If that invoice already has a PDF
        // name, the file is read from the FILES repository under "proveedores/" plus its
        // directorio. Otherwise lectorService generates the PDF first.
        pdfCommand = new DelegateCommand(() -> {
            return new Action() {
                @Override
                protected void action(){
                    // Only null is tested, so an empty PDF name takes the open-existing branch,
                    // whereas zipCommand also requires a length above 0.
                    if( selectedItemesProperty().get(0).getPdf() != null ){
                        try {
                            FileHelper.openFile(
                                Storage.getInstance().getAsFile(
                                    new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                                        .setSubFolder( "proveedores/" + selectedItemesProperty().get(0).getDirectorio() )
                                        .setFileName( selectedItemesProperty().get(0).getPdf())
                                )
                            );
                        } catch (StorageException e) {
                            // A StorageException while fetching the file becomes an error
                            // notification; it is not logged here, unlike in zipCommand.
                            Platform.runLater(() ->NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo abrir el pdf", null ));
                        }
                    }else{
                        // Hands the whole selected VO to lectorService to generate the PDF.
                        ResultadoWS rw = lectorService.generaPdfProveedor( selectedItemesProperty().get(0) );

                        if( rw.isSuccess() ){
                            try {
                                // Keeps only the text after the last "/" of the returned message
                                // as the file name. For "a/b/x.pdf", lastIndexOf gives 3 and
                                // substring(4) yields "x.pdf". With no slash, lastIndexOf gives -1
                                // and substring(0) keeps the whole message.
                                FileHelper.openFile(
                                    Storage.getInstance().getAsFile(
                                        new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                                            .setSubFolder( "proveedores/" + selectedItemesProperty().get(0).getDirectorio() )
                                            .setFileName( rw.getMensaje().substring( rw.getMensaje().lastIndexOf("/") + 1 ) )
                                    )
                                );
                            } catch (StorageException e) {
                                Platform.runLater(() ->NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo abrir el pdf", null ));
                            }
                        }else{
                            // Reached when generation reports no success; nothing is opened.
                            Platform.runLater(() ->NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo generar el pdf", null ));
                        }
                    }
                }
            };
        }, true);
        
        // Asks tesoreriaService for an Excel report built from the same filter the search uses.
        exportarCommand = new DelegateCommand(() -> {
            return new Action() {
                @Override
                protected void action(){ 
                    // Builds a fresh filter, so the report reflects the current filter values,
                    // which may differ from those of the last search.
                    ResultadoWS rw = tesoreriaService.generaExcelCfdProveedor( getSearchEntidad() );

                    // Only a getResultado() of exactly 1 counts as success. The message is passed
                    // to DownloadHelper.downlowadTmp, and that call sits inside the runLater
                    // lambda, so it runs on the FX thread when the notification is built, not on
                    // the background thread.
                    if( rw.getResultado() == 1 )
                        Platform.runLater(() ->NotificationHelper.showConformationNotif(
                            "", 
                            "Reporte de generado exitosamente.\nDa click para abrir",
                            FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))
                        ));
                    else
                        Platform.runLater(() ->NotificationHelper.showErrorNotif("", "Hubo un error al generar el Reporte", null));
                }
            };
        }, true);
        
        // Packages files for every row currently in searchResult, not just the selected rows, into
        // one ZIP in the TMP repository.
        zipCommand = new DelegateCommand(() -> {
            return new Action() {
                @Override
                protected void action() throws Exception{  
                    // Raw list of StorageRequest objects, one per file. Each row always
                    // contributes its XML, named by getNombre. It adds its PDF only when the PDF
                    // name is non-null and non-empty. For example, 3 rows of which 2 have a PDF
                    // give 5 entries.
                    List files = new ArrayList<>();

                    for(CfdProveedorResultadoVO vo : searchResult){
                        //xml
                        StorageRequest srX = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                                                    .setSubFolder("proveedores/" + vo.getDirectorio())
                                                    .setFileName(vo.getNombre());
                        files.add(srX);
                        //pdf
                        if( vo.getPdf() != null && vo.getPdf().length() > 0 ){
                            StorageRequest srP = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                                                    .setSubFolder("proveedores/" + vo.getDirectorio())
                                                    .setFileName(vo.getPdf());
                            files.add(srP);
                        }
                    }

                    // With an empty searchResult the request still runs, with an empty file list.
                    ZipRequest request = new ZipRequest();
                    // The ZIP name carries only today's date formatted by
                    // Formatter.DATE_FILE_FORMAT, so two runs on the same day target the same file
                    // name.
                    StorageRequest srZ = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                                                .setFileName(String.format("facturas_proveedores_%s.zip", Formatter.DATE_FILE_FORMAT.format(LocalDate.now())));

                    // setFileNames and setZipName chain on the request; srZ is also kept for
                    // locating the output afterwards.
                    request.setFileNames(files).setZipName(srZ);

                    try {
                        StorageHelper.zip(request);
                        
                        // The notification's click handler opens the folder that contains the ZIP,
                        // derived from srZ's file-system path, rather than the ZIP itself.
                        Platform.runLater(() -> 
                            NotificationHelper.showConformationNotif(
                                "", 
                                "ZIP generado exitosamente", 
                                FileHelper.openFileHandler(new File(srZ.getPathForFileSystem()).getParentFile())
                            )
                        );
                    } catch (StorageException e) {
                        // Only StorageException is caught and logged here. Any other exception
                        // leaves action(), which declares throws Exception.
                        logger.error(e.getMessage(), e);
                        Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturas Proveedores", "No se pudo descargar el zip", null));
                    }
                }
            };
        }, true);
        
        // Replaces the cost-centre and project split of the first selected invoice, identified by
        // getIdCfd, with the entries held in importacionVO.
        reclasificacionCommand = new DelegateCommand(() -> {
            return new Action() {
                @Override
                protected void action(){ 
                    ResultadoWS resultadoWS = comprasService
                                .agregarCentrosCostosCfdProveedor(
                                    selectedItemesProperty().get(0).getIdCfd(), 
                                    importacionVO.get()
                                                .getCentros()
                                                .stream()
                                                .map( x ->  {
                                                    // Each entry is copied into a
                                                    // CfdProveedorCentroCostoTO carrying only idCentro,
                                                    // idProyecto and porcentaje; other fields of the
                                                    // source entry are not sent.
                                                    CfdProveedorCentroCostoTO to = new CfdProveedorCentroCostoTO();
                                                    to.setIdCentro(x.getIdCentro());
                                                    to.setIdProyecto(x.getIdProyecto());
                                                    to.setPorcentaje(x.getPorcentaje());

                                                    return to;
                                                }).collect(Collectors.toList()));

                    // A confirmation shows only on success; otherwise the command ends silently.
                    if(resultadoWS.isSuccess())
                        Platform.runLater(() ->NotificationHelper.showConformationNotif(
                        "Facturas Proveedores",
                        "Proyectos y CCs actualizados exitosamente",
                        null));
                }
            };
        }, true);
    }
    
    /**
     * Creates a new filter object on every call, so each search and export sees the property
     * values at that moment. Text filters are always set, with "" for null. Dropdown and numeric
     * filters are set only when chosen, so unchosen ones keep whatever CfdProveedorFiltroVO holds
     * by default.
     */
    private CfdProveedorFiltroVO getSearchEntidad(){
        CfdProveedorFiltroVO entidad = new CfdProveedorFiltroVO();
        entidad.setEsquema(0);

        if( frfc.get() != null )
            entidad.setRfcProveedor(frfc.get());
        else
            entidad.setRfcProveedor("");

        if( frsocial.get() != null )
            entidad.setRazonSocialProveedor(frsocial.get());
        else
            entidad.setRazonSocialProveedor("");

        if( fserie.get() != null )
            entidad.setSerie(fserie.get());
        else
            entidad.setSerie("");

        if( ffolio.get() != null )
            entidad.setFolio(ffolio.get());
        else
            entidad.setFolio("");

        if( fproveedor.get() != null )
            entidad.setCodigoProveedor(fproveedor.get());
        else
            entidad.setCodigoProveedor("");

        if( fmpago.get() != null )
            entidad.setIdFormaDePago(fmpago.get().getIdFormaDePago());

        if( ffpago.get() != null )
            entidad.setIdMetodoDePago(ffpago.get().getIdMetodoDePago());

        // All three date fields depend on filtraFecha; with it on, each is still sent only when
        // non-null.
        if( filtraFecha.get() ){
            if( ftipoFecha.get() != null )
                entidad.setTipoFecha(ftipoFecha.get().getTipo());

            if( finicial.get() != null )
                entidad.setFechaInicial(finicial.get());

            if( ffinal.get() != null )
                entidad.setFechaFinal(ffinal.get());
        }

        if( fsucursal.get() != null )
            entidad.setIdSucursal( fsucursal.get().getIdSucursal() );

        if( fcaja.get() != null )
            entidad.setIdCuentaPago( fcaja.get().getIdCuenta() );

        if( ftipo.get() != null )
            entidad.setIdTipoComprobante( ftipo.get().getTipo() );

        if( fusuario.get() != null )
            entidad.setUsuario(fusuario.get());
        else
            entidad.setUsuario("");

        // Negative or zero credit days leave setDiasCredito uncalled.
        if( fdias.get() > 0 )
            entidad.setDiasCredito(fdias.get());

        if( fsucursal.get() != null )
            entidad.setIdSucursal(fsucursal.get().getIdSucursal());

        if( fcentroCosto.get() != null )
            entidad.setCentroCostoId(fcentroCosto.get().getIdCentro());

        // The single chosen status is wrapped in a new one-element list; with no status chosen,
        // setStatusList is never called.
        if( festatus.get() != null ){
			entidad.setStatusList(new ArrayList<Integer>());
            entidad.getStatusList().add(festatus.get().getEstatus());
        }

        // MonedaTO's getter is spelled getidMoneda and is called as it stands.
        if( fmoneda.get() != null )
            entidad.setIdMoneda(fmoneda.get().getidMoneda());

        if( fvalidacion.get() != null )
            entidad.setIdValidacion(fvalidacion.get().getIdValidacion());

        return entidad;
    }
    
    public CfdProveedorResultadoVO findEntidad(CfdProveedorResultadoVO entidad){
        return null;
    }
    
    public void clearForm(){
    
    }
    
    /**
     * Restores the filters to their starting values. The exception is tipoFecha, which becomes
     * FECHA_EMISION although its field starts null. filtraFecha, vencimiento, id and the dropdown
     * lists are not touched.
     */
    public void clearSearch(){
        frfc.set("");
        frsocial.set("");
        fserie.set("");
        ffolio.set("");
        fproveedor.set("");
        ftipoFecha.set(TipoFecha.FECHA_EMISION);
        // Same month range as the finicial and ffinal initializers: day 1 to lengthOfMonth of the
        // current month.
        finicial.set(LocalDate.now().withDayOfMonth(1));
        ffinal.set(LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth()));
        fsucursal.set(null);
        fcaja.set(null);
        ftipo.set(null);
        fusuario.set("");
        fcentroCosto.set(null);
        
        /*- dropdowns -*/
        fmpago.set(null);
        ffpago.set(null);
        // Setting 0 switches the credit-days filter off, because getSearchEntidad sends it only
        // when above 0.
        fdias.set(0);
        fsucursal.set(null);
        fmoneda.set(null);
        fvalidacion.set(null);
        festatus.set(null);
    }

    @Override
    public CfdProveedorResultadoVO getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(CfdProveedorResultadoVO entidad) {
    
    }
    
    @Override
    public void editEntidad(CfdProveedorResultadoVO entidad) {
    
    }

    /**
     * Boxes the int value; the property itself never holds null.
     */
    public Integer getId() {
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException before the property
     * changes.
     */
    public void setId(Integer id) {
        this.id.set(id);
    }

    public CfdProveedorResultadoVO getSeleccion() {
        return entidad.get();
    }

    public ObjectProperty<CfdProveedorResultadoVO> seleccionProperty() {
        return entidad;
    }

    public void setSeleccion(CfdProveedorResultadoVO entidad) {
        this.entidad.set(entidad);
    }

    public String getRazonSocial() {
        return frsocial.get();
    }

    public StringProperty razonSocialProperty() {
        return frsocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.frsocial.set(razonSocial);
    }

    public String getRfc() {
        return frfc.get();
    }

    public StringProperty rfcProperty() {
        return frfc;
    }

    public void setRfc(String rfc) {
        this.frfc.set(rfc);
    }

    public String getSerie() {
        return fserie.get();
    }

    public StringProperty serieProperty() {
        return fserie;
    }

    public void setSerie(String serie) {
        this.fserie.set(serie);
    }

    public String getFolio() {
        return ffolio.get();
    }

    public StringProperty folioProperty() {
        return ffolio;
    }

    public void setFolio(String folio) {
        this.ffolio.set(folio);
    }

    public String getFproveedor() {
        return fproveedor.get();
    }

    public StringProperty fproveedorProperty() {
        return fproveedor;
    }

    public void setFproveedor(String fproveedor) {
        this.fproveedor.set(fproveedor);
    }

    public String getUsuario() {
        return fusuario.get();
    }

    public StringProperty usuarioProperty() {
        return fusuario;
    }

    public void setUsuario(String fusuario) {
        this.fusuario.set(fusuario);
    }

    public int getDias() {
        return fdias.get();
    }

    public IntegerProperty diasProperty() {
        return fdias;
    }

    public void setDias(int fdias) {
        this.fdias.set(fdias);
    }

    public SucursalTO getSucursal() {
        return fsucursal.get();
    }

    public ObjectProperty<SucursalTO> sucursalProperty() {
        return fsucursal;
    }

    public void setSucursal(SucursalTO fsucursal) {
        this.fsucursal.set(fsucursal);
    }

    public TipoFecha getTipoFecha() {
        return ftipoFecha.get();
    }

    public ObjectProperty<TipoFecha> tipoFechaProperty() {
        return ftipoFecha;
    }

    public void setTipoFecha(TipoFecha ftipoFecha) {
        this.ftipoFecha.set(ftipoFecha);
    }

    public CuentaPagoTO getCaja() {
        return fcaja.get();
    }

    public ObjectProperty<CuentaPagoTO> cajaProperty() {
        return fcaja;
    }

    public void setCaja(CuentaPagoTO fcaja) {
        this.fcaja.set(fcaja);
    }

    public TipoComprobante getTipoComprobante() {
        return ftipo.get();
    }

    public ObjectProperty<TipoComprobante> tipoComprobanteProperty() {
        return ftipo;
    }

    public void setTipoComprobante(TipoComprobante ftipo) {
        this.ftipo.set(ftipo);
    }

    public EstatusCfdProveedor getEstatus() {
        return festatus.get();
    }

    public ObjectProperty<EstatusCfdProveedor> estatusProperty() {
        return festatus;
    }

    public void setEstatus(EstatusCfdProveedor festatus) {
        this.festatus.set(festatus);
    }

    /**
     * Returns ffpago, which holds a MetodoDePagoTO despite the formaPago name.
     */
    public MetodoDePagoTO getFormaPago() {
        return ffpago.get();
    }

    public ObjectProperty<MetodoDePagoTO> formaPagoProperty() {
        return ffpago;
    }

    public void setFormaPago(MetodoDePagoTO ffpago) {
        this.ffpago.set(ffpago);
    }

    /**
     * Returns fmpago, which holds a FormaDePagoTO despite the metodoPago name.
     */
    public FormaDePagoTO getMetodoPago() {
        return fmpago.get();
    }

    public ObjectProperty<FormaDePagoTO> metodoPagoProperty() {
        return fmpago;
    }

    public void setMetodoPago(FormaDePagoTO fmpago) {
        this.fmpago.set(fmpago);
    }

    public LocalDate getFechaInicial() {
        return finicial.get();
    }

    public ObjectProperty<LocalDate> fechaInicialProperty() {
        return finicial;
    }

    public void setFechaInicial(LocalDate finicial) {
        this.finicial.set(finicial);
    }

    public LocalDate getFechaFinal() {
        return ffinal.get();
    }

    public ObjectProperty<LocalDate> fechaFinalProperty() {
        return ffinal;
    }

    public void setFechaFinal(LocalDate ffinal) {
        this.ffinal.set(ffinal);
    }

    public LocalDate getVencimiento() {
        return vencimiento.get();
    }

    public ObjectProperty<LocalDate> vencimientoProperty() {
        return vencimiento;
    }

    public void setVencimiento(LocalDate vencimiento) {
        this.vencimiento.set(vencimiento);
    }

    public boolean isFiltraFecha() {
        return filtraFecha.get();
    }

    public BooleanProperty filtraFechaProperty() {
        return filtraFecha;
    }

    public void setFiltraFecha(boolean filtraFecha) {
        this.filtraFecha.set(filtraFecha);
    }

    public MonedaTO getFmoneda() {
        return fmoneda.get();
    }

    public ObjectProperty<MonedaTO> fmonedaProperty() {
        return fmoneda;
    }

    public void setFmoneda(MonedaTO fmoneda) {
        this.fmoneda.set(fmoneda);
    }

    public ObservableList<SucursalTO> getSucursales() {
        return sucursales;
    }

    public ObservableList<TipoFecha> getTiposFecha() {
        return tiposFecha;
    }

    public ObservableList<CuentaPagoTO> getCajas() {
        return cajas;
    }

    public ObservableList<TipoComprobante> getTiposComprobantes() {
        return tiposComprobantes;
    }

    public ObservableList<EstatusCfdProveedor> getEstatuses() {
        return estatuses;
    }

    /**
     * Exposes ffpagos, filled from facturacionService.getMetodosPagoFacturacion, for the formaPago
     * dropdown.
     */
    public ObservableList<MetodoDePagoTO> getFormasPago() {
        return ffpagos;
    }

    /**
     * Exposes mmpp, filled from catalogosService.getFormasPago, for the metodoPago dropdown.
     */
    public ObservableList<FormaDePagoTO> getMetodosPago() {
        return mmpp;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }
    
    /**
     * Returns null until initialize has created the command; the view should bind to it only
     * afterwards.
     */
    public DelegateCommand getVencimientoCmd() {
        return vencimientoCommand;
    }

    public DelegateCommand getReclasificacionCommand() {
        return reclasificacionCommand;
    }

    /**
     * Exported as Command; the underlying object is a DelegateCommand created in initialize.
     */
    public Command getExportarCommand() {
        return exportarCommand;
    }

    public Command getZipCommand() {
        return zipCommand;
    }

    public ObservableList<ValidacionTO> getValidaciones() {
        return validaciones;
    }

    public ValidacionTO getFvalidacion() {
        return fvalidacion.get();
    }

    public ObjectProperty<ValidacionTO> fvalidacionProperty() {
        return fvalidacion;
    }

    public void setFvalidacion(ValidacionTO fvalidacion) {
        this.fvalidacion.set(fvalidacion);
    }
    
    /**
     * Unlike the commands, this calls lectorService synchronously on the caller's thread, so it
     * runs on the FX thread if the view calls it from there.
     */
    public ResultadoRegistroVO getRegistro(final int idRegistro) {
        return lectorService.getDetalleRegistro(idRegistro);
    }

    public Command getPdfCommand() {
        return pdfCommand;
    }

    public CentroCostoTO getFcentroCosto() {
        return fcentroCosto.get();
    }

    public ObjectProperty<CentroCostoTO> fcentroCostoProperty() {
        return fcentroCosto;
    }

    public void setFcentroCosto(CentroCostoTO fcentroCosto) {
        this.fcentroCosto.set(fcentroCosto);
    }

    public ObservableList<CentroCostoTO> getCentrosCosto() {
        return centrosCosto;
    }


    /**
     * Starts as a new ImportacionAvanzada. reclasificacionCommand reads getCentros from whatever
     * object is current when the command runs.
     */
    public ImportacionAvanzada getImportacionVO() {
        return importacionVO.get();
    }

    public ObjectProperty<ImportacionAvanzada> importacionVOProperty() {
        return importacionVO;
    }

    /**
     * Replacing the object changes which centres the next reclasificacionCommand sends.
     */
    public void setImportacionVO(ImportacionAvanzada importacionVO) {
        this.importacionVO.set(importacionVO);
    }

}
