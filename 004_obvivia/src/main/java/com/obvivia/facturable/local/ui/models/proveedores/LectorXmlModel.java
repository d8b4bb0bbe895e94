/*
 * Backs a screen that registers CFDI XML files, lists the registered records, and deletes,
 * revalidates, exports or imports them through ILectorService. initialize() must run first: it
 * fills the catalog lists, chooses the default branch, builds the validators and creates every
 * DelegateCommand, and until then the command getters and busyProperty() find null fields. The
 * view binds to the JavaFX properties. The search filters are collected into a FiltrosRegistroVO
 * by getSearchEntidad(), and setEntidad() feeds the id and selection that the commands act on.
 * Each command runs off the FX thread and posts notifications and refreshForm() back onto it with
 * Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.proveedores;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fservices.domain.wrapers.RegistrosDeleteWO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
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
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LectorXmlModel implements PaneModel<ResultadoRegistroVO> {
    private static final Logger logger = LoggerFactory.getLogger(LectorXmlModel.class);

    /**
     * Both services are looked up once, when the model is constructed, so a model built before the
     * bean container is ready cannot be used.
     */
    private final ILectorService lectorService = BeanUtil.getBean(ILectorService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Id of the record last passed to setEntidad(), or 0 when it had no positive id. deleteCommand
     * calls the service only when this is above 0.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();

    private final StringProperty archivo = new SimpleStringProperty();
    private final StringProperty archivoNombre = new SimpleStringProperty();

    private final ObjectProperty<SucursalTO> sucursal = new SimpleObjectProperty<>();
    private final StringProperty rfc = new SimpleStringProperty();

    /**
     * Defaults to the Monday of the current week: on a Thursday it moves back three days, and on a
     * Sunday back six, since LocalDate weeks run Monday to Sunday.
     */
    private final ObjectProperty<LocalDate> fechaInicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFinal = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<CuentaPagoTO> caja = new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusRegistro> estatus = new SimpleObjectProperty<>();
    /**
     * Chooses the origin sent to the service: true gives TipoOrigenDocumento.LECTOR_XML and false
     * gives CLIENTE. registrarCommand passes the flag itself and also uses it to word its success
     * message.
     */
    private final BooleanProperty importacionCompleta = new SimpleBooleanProperty();
    /**
     * Only stored and exposed through bolAreSelected() and setBolAreSelected(). No logic in this
     * class reads it.
     */
    private final BooleanProperty boolAreSelected = new SimpleBooleanProperty(false );
    private final ObjectProperty<TipoFecha> tipoFecha = new SimpleObjectProperty<>(TipoFecha.FECHA_RECEPCION);
    private final ObjectProperty<TipoComprobante> tipoComprobante = new SimpleObjectProperty<>(TipoComprobante.INGRESO);

    /**
     * Holds the advanced-import request that importarAdvCommand completes and sends. It starts
     * null and must be set with setImporacionVO() before that command runs, for example with the
     * object returned by prepraraImportacionAvanzada().
     */
    private final ObjectProperty<ImportacionAvanzada> importacionVO = new SimpleObjectProperty<>();
    private final BooleanProperty importacionAvanzada = new SimpleBooleanProperty(false);

    private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
    private final ObservableList<CuentaPagoTO> cajas = FXCollections.observableArrayList();
    private final ObservableList<EstatusRegistro> estatuses = FXCollections.observableArrayList();

    /**
     * Rows shown in the results table. refreshForm() replaces them with the latest search result.
     */
    private final ObservableList<ResultadoRegistroVO> detalle = FXCollections.observableArrayList();
    /**
     * Records the commands act on. setEntidad() appends to this list, and nothing in this class
     * removes from it.
     */
    private final ObservableList<ResultadoRegistroVO> selected = FXCollections.observableArrayList();

    private final ObservableList<TipoFecha> tiposFecha = FXCollections.observableArrayList();
    private final ObservableList<TipoComprobante> tiposComprobantes = FXCollections.observableArrayList();
    /**
     * Formatted count of the rows in detalle. It is written only when a search returns at least
     * one row.
     */
    private final ObjectProperty<String> numRegistros = new SimpleObjectProperty<>();

    private Validator archivoValidator;
    private Validator sucursalValidator;
    private Validator ftipoFechaValidator;

    /**
     * formValidator covers the register form (file and branch). searchValidator covers only the
     * date type and is checked inside searchCommand.
     */
    private final CompositeValidator formValidator = new CompositeValidator();
    private final CompositeValidator searchValidator = new CompositeValidator();

    private DelegateCommand searchCommand;
    private DelegateCommand deleteCommand;
    private DelegateCommand deleteMultipleCommand;
    private DelegateCommand exportarRegistrosCmd;
    private DelegateCommand revalidarCommand;
    private DelegateCommand registrarCommand;
    private DelegateCommand importarCommand;
    private DelegateCommand importarAdvCommand;

    public void initialize() {
        sucursales.addAll(catalogosService.getSucursalesPermitidas());
        cajas.addAll(catalogosService.getCuentasCajaChica());
        estatuses.addAll(EstatusRegistro.estatusValidos());
        tiposFecha.addAll(TipoFecha.getEstatusValidador());
        tiposComprobantes.addAll(TipoComprobante.values());

        // Advanced import is on when either configuration flag is true. The second flag is read
        // only when "utilizarUNCC" is false.
        importacionAvanzada.set(SessionHelper.getConfiguracionAsBool( "utilizarUNCC" ));
        if(!importacionAvanzada.get()) importacionAvanzada.set(SessionHelper.getConfiguracionAsBool( "importacionProvAvanzada" ));

        // Preselects the permitted branch whose id matches the session's branch. If the session
        // branch is not among the allowed ones, sucursal stays null and sucursalValidator reports
        // it as missing.
        sucursal.set( sucursales.stream()
                .filter( x -> x.getIdSucursal().equals( SessionHelper.getSucursal().getIdSucursal()))
                .findFirst()
                .orElse( null ));

        archivoValidator = ValidationUtils.createNotEmptyValidator(archivo, "El archivo es requerido");

        sucursalValidator = ValidationUtils.createNotNullValidator(sucursal, "La sucursal es requerida");
        ftipoFechaValidator = ValidationUtils.createNotNullValidator(tipoFecha, "El tipo fecha es requerida");

        formValidator.addValidators(archivoValidator,  sucursalValidator);
        searchValidator.addValidators(ftipoFechaValidator);

        // Every command is built with inBackground set to true, so its action runs on a worker
        // thread. That is why every notification and every refreshForm() call goes through
        // Platform.runLater. The supplier creates a fresh Action for each execution.
        searchCommand = new DelegateCommand(
                () ->
                        new Action() {
                            @Override
                            protected void action() {
                                // Only the date type is required. When it is missing, a
                                // notification is shown and no search runs.
                                if( searchValidator.getValidationStatus().isValid()) {
                                    // The search runs inside runLater, so refreshForm() and its
                                    // service call execute on the FX thread, where detalle can be
                                    // changed safely.
                                    Platform.runLater( () -> {
                                        refreshForm();

                                        logger.debug("result size: {}", detalle.size() );
                                    });
                                }
                                else {
                                    Platform.runLater(() -> NotificationHelper.showConformationNotif(
                                            "Lector XMLs",
                                            "Campos de busqueda faltantes. capturarlos",
                                            null ));
                                }
                            }
                        }, true );
        exportarRegistrosCmd = new DelegateCommand(
                () ->
                        new Action() {
                            @Override
                            protected void action() throws Exception {
                                // The export uses the same filters as the on-screen search, so the
                                // spreadsheet holds the rows currently being listed.
                                ResultadoWS rw = lectorService.generaExcelRegistrosValidador(getSearchEntidad());

                                if( rw.isSuccess())
                                {
                                    // On success the message field carries what
                                    // DownloadHelper.downlowadTmp() needs to fetch the file.
                                    // Because the call sits inside the runLater lambda, the
                                    // download happens on the FX thread when the notification is
                                    // built, and the resulting handler opens the file when the
                                    // user clicks.
                                    Platform.runLater( () -> NotificationHelper.showConformationNotif(
                                            "Lector XMLs",
                                            "Xls generado.\nDa click para abrir",
                                            FileHelper.openFileHandler( DownloadHelper.downlowadTmp(rw.getMensaje()))));
                                }
                                else
                                {
                                    Platform.runLater( () -> NotificationHelper.showErrorNotif(
                                            "Lector XMLs",
                                            "Hubo un error al xls",
                                            null ));
                                }
                            }
                        }, true );
        deleteCommand = new DelegateCommand(
                () ->
                        new Action() {
                            @Override
                            protected void action() {
                                // rw is reassigned below, so it is not effectively final and
                                // cannot be captured by the lambdas. That is why the error text is
                                // first copied into msj. When id is 0 no service call is made, and
                                // the branch taken depends on the default state of a fresh
                                // ResultadoWS.
                                ResultadoWS rw = new ResultadoWS();

                                if( id.get() > 0 )
                                    rw = lectorService.deleteRegistro( id.get());

                                if ( rw.isSuccess() )
                                {
                                    Platform.runLater( () -> {
                                        NotificationHelper.showConformationNotif( "Lector XMLs",
                                                "El registro fue borrado exitosamente",
                                                null );
                                        // Reloads the list after a successful delete so the
                                        // removed record disappears from detalle.
                                        refreshForm();
                                    });
                                }
                                else
                                {
                                    // No separator is added: a message "x" is shown as "Errorx".
                                    String msj = "Error" + rw.getMensaje();
                                    Platform.runLater( () -> NotificationHelper.showErrorNotif( "Lector XMLs", msj, null ));
                                }
                            }
                        }, true );
        deleteMultipleCommand = new DelegateCommand(
                () ->
                        new Action() {
                            @Override
                            protected void action() {
                                ResultadoWS rw = new ResultadoWS();
                                RegistrosDeleteWO registrosDeleteWO = new RegistrosDeleteWO();

                                // Sends the ids of every selected row in one request. With nothing
                                // selected the list is empty, so no service call is made and no
                                // notification appears.
                                registrosDeleteWO.setRegistros(
                                        selected.stream()
                                                .map( ResultadoRegistroVO::getIdRegistro)
                                                .collect( Collectors.toList()));

                                if( registrosDeleteWO.getRegistros() != null && ! registrosDeleteWO.getRegistros().isEmpty() ) {
                                    rw = lectorService.deleteRegistros( registrosDeleteWO );

                                    if (rw.isSuccess()) {
                                        Platform.runLater(() -> {
                                            NotificationHelper.showConformationNotif("Lector XMLs",
                                                    "Los registros fueron borrados exitosamente",
                                                    null);
                                            refreshForm();
                                        });
                                    }
                                    else {
                                        String msj = "Error" + rw.getMensaje();
                                        Platform.runLater(() -> NotificationHelper.showErrorNotif("Lector XMLs", msj, null));
                                    }
                                }
                            }
                        }, true );
        revalidarCommand = new DelegateCommand(
                () ->
                        new Action() {
                            @Override
                            protected void action() {
                                // Only the first selected record is revalidated, whatever the size
                                // of the selection. The success message is shown without checking
                                // a result, and the list is not refreshed.
                                lectorService.revalidaRegistro( selected.get( 0 ), importacionCompleta.get() ? TipoOrigenDocumento.LECTOR_XML : TipoOrigenDocumento.CLIENTE );
                                Platform.runLater( () -> NotificationHelper.showConformationNotif( "Lector XMLs",
                                        "El registro fue revalidado exitosamente",
                                        null ));
                            }
                        }, true );
        importarCommand = new DelegateCommand(
                () ->
                        new Action() {
                            @Override
                            protected void action()  throws Exception {
                                if( selected.size() > 0 ) {
                                    // The service receives a copy of the selection, so later
                                    // changes to selected do not affect the request being
                                    // processed.
                                    ResultadoWS rw = lectorService.importacionSimpleRegistro( new ArrayList<>( selected ), importacionCompleta.get() ? TipoOrigenDocumento.LECTOR_XML : TipoOrigenDocumento.CLIENTE);
                                    // The result is reported only for a single record. With
                                    // several records the "processing" notice is shown whatever rw
                                    // says, and the list is refreshed at once.
                                    if( selected.size() == 1)
                                    {
                                        if ( rw.isSuccess() ) {
                                            Platform.runLater( () -> {
                                                NotificationHelper.showConformationNotif("Lector XMLs",
                                                        "El cfdi fue guardado exitosamente",
                                                        null);
                                                refreshForm();
                                            });
                                        }
                                        else
                                        {
                                            String msj = "Error" + rw.getMensaje();
                                            Platform.runLater( () -> NotificationHelper.showErrorNotif( "Lector XMLs", msj, null ));
                                        }
                                    }
                                    else
                                    {
                                        Platform.runLater( () -> {
                                            NotificationHelper.showConformationNotif( "Lector XMLs", "Los cfdis estan procesandose", null );
                                            refreshForm();
                                        });
                                    }
                                }
                                else
                                {
                                    // With no selection the user is told so, and the list is still
                                    // refreshed.
                                    Platform.runLater(() -> {
                                        NotificationHelper.showConformationNotif( "Lector XMLs", "No hay registros seleccionados", null );
                                        refreshForm();
                                    });
                                }
                            }
                        }, true );
        importarAdvCommand = new DelegateCommand(
                () ->
                        new Action() {
                            @Override
                            protected void action()  throws Exception {
                                if( selected.size() > 0 ) {
                                    // The request is completed from the first selected record
                                    // only, together with the origin and the session user, and
                                    // sent as a single ImportacionAvanzada. The one-or-many branch
                                    // below changes only the message shown.
                                    importacionVO.get().setIdRegistro( selected.get( 0 ).getIdRegistro());
                                    importacionVO.get().setIdSucursal( selected.get( 0 ).getIdSucursal());
                                    importacionVO.get().setTipoOrigenDocumento( importacionCompleta.get() ? TipoOrigenDocumento.LECTOR_XML : TipoOrigenDocumento.CLIENTE);
                                    importacionVO.get().setUsuario( SessionHelper.getUsuarioTO());

                                    ResultadoWS rw = lectorService.importacionAvanzadaRegistro( importacionVO.get());
                                    if( selected.size() == 1)
                                    {
                                        if ( rw.isSuccess() ) {
                                            Platform.runLater( () -> {
                                                NotificationHelper.showConformationNotif("Lector XMLs",
                                                        "El cfdi fue guardado exitosamente",
                                                        null);
                                                refreshForm();
                                            });
                                        }
                                        else
                                        {
                                            String msj = "Error" + rw.getMensaje();
                                            Platform.runLater( () -> NotificationHelper.showErrorNotif( "Lector XMLs", msj, null ));
                                        }
                                    }
                                    else
                                    {
                                        Platform.runLater( () -> {
                                            NotificationHelper.showConformationNotif( "Lector XMLs", "Los cfdis estan procesandose", null );
                                            refreshForm();
                                        });
                                    }
                                }
                                else
                                {
                                    Platform.runLater(() -> {
                                        NotificationHelper.showConformationNotif( "Lector XMLs", "No hay registros seleccionados", null );
                                        refreshForm();
                                    });
                                }
                            }
                        }, true );
        registrarCommand = new DelegateCommand(
                () ->
                        new Action() {
                            @Override
                            protected void action() {
                                // Registers the chosen file for the chosen branch. sucursal must
                                // be non-null here. formValidator checks this and the file, but
                                // the command itself does not. The service result is ignored, and
                                // success is always announced.
                                lectorService.registraArchivosValidador(
                                        archivo.get(),
                                        sucursal.get().getIdSucursal(),
                                        importacionCompleta.get());

                                Platform.runLater( () -> {
                                    // importacionCompleta is read when the notification is built
                                    // on the FX thread, so it reflects the flag at that moment:
                                    // true shows "registrado e importado" and false shows
                                    // "registrado".
                                    NotificationHelper.showConformationNotif( "Lector XMLs",
                                            "Comprobante " +
                                                    (importacionCompleta.get() ? "registrado e importado" : "registrado") +
                                                    " exitosamente",
                                            null );

                                    refreshForm();
                                });

                            }
                        }, true );
    }

    /**
     * Clears the selected file and its name, then reruns the search with the current filters. It
     * calls the service synchronously, so callers post it with Platform.runLater.
     */
    private void refreshForm() {
        this.archivo.set("");
        this.archivoNombre.set( "" );

        detalle.clear();

        List<ResultadoRegistroVO> resultados = lectorService.searchRegistrosValidador( getSearchEntidad() );
        // A null or empty result leaves detalle empty but keeps the previous text in numRegistros.
        // For example, a count of 12 from an earlier search stays on screen after a search that
        // finds nothing.
        if( resultados != null && resultados.size() > 0 ) {
            detalle.addAll(resultados);

            this.numRegistros.set(Formatter.INT_FORMAT_SEPARATED.format( detalle.size() ) );
        }
    }

    /**
     * Returns a new empty VO on every call, not the selected record.
     */
    @Override
    public ResultadoRegistroVO getEntidad() {
        return new ResultadoRegistroVO();
    }
    /**
     * A null entidad resets id to 0 and leaves selected unchanged. A record with a null or
     * non-positive id also resets id to 0 but is still added to selected.
     */
    @Override
    public void setEntidad(ResultadoRegistroVO entidad) {
        if( entidad != null && entidad.getIdRegistro() != null && entidad.getIdRegistro() > 0 )
            this.id.set( entidad.getIdRegistro());
        else
            this.id.set( 0 );

        if( entidad != null )
            this.selected.add( entidad );
    }

    /**
     * Builds the search filter from the current properties and copies only the non-null ones. caja
     * is never included, and tipoUsuario is always 0.
     */
    private FiltrosRegistroVO getSearchEntidad() {
        FiltrosRegistroVO entidad = new FiltrosRegistroVO();

        entidad.setTipoUsuario( 0 );

        if( this.sucursal.get() != null)
            entidad.setIdSucursal( this.sucursal.get().getIdSucursal());

        // An empty RFC string is still non-null and is passed as is.
        if( this.rfc.get() != null)
            entidad.setRfc( this.rfc.get());

        // The service takes a list of statuses, so the single chosen status becomes a one-element
        // list. With no status chosen the list is left unset.
        if( this.estatus.get() != null) {
            entidad.setEstatusList( new ArrayList<>());
            entidad.getEstatusList().add(this.estatus.get());
        }

        // The enum's getTipo() code is sent instead of the constant itself, and the same holds for
        // tipoComprobante below.
        if( this.tipoFecha.get() != null)
            entidad.setTipoFecha( this.tipoFecha.get().getTipo());

        if( this.fechaInicial.get() != null)
            entidad.setFechaInicial( this.fechaInicial.get());

        if( this.fechaFinal.get() != null)
            entidad.setFechaFinal( this.fechaFinal.get());

        if( this.tipoComprobante.get() != null)
            entidad.setIdTipoComprobante( this.tipoComprobante.get().getTipo());

        return entidad;
    }

    // GETTERS Y SETTERS
    public String getArchivo() {
        return archivo.get();
    }
    public StringProperty archivoProperty() {
        return archivo;
    }
    public void setArchivo(String archivo) {
        this.archivo.set( archivo );
    }

    public String getArchivoNombre() {
        return archivoNombre.get();
    }
    public StringProperty archivoNombreProperty() {
        return archivoNombre;
    }
    public void setArchivoNombre(String archivo) {
        this.archivoNombre.set( archivo );
    }

    public String getRfc() {
        return rfc.get();
    }
    public StringProperty rfcProperty() { return rfc; }
    public void setRfc(String rfc) {
        this.rfc.set(rfc);
    }

    public SucursalTO getSucursal() {
        return sucursal.get();
    }
    public ObjectProperty<SucursalTO> sucursalProperty() {
        return sucursal;
    }
    public void setSucursal(SucursalTO sucursal) {
        this.sucursal.set( sucursal );
    }

    public LocalDate getFechaInicial() {
        return fechaInicial.get();
    }
    public ObjectProperty<LocalDate> fechaInicialProperty() {
        return fechaInicial;
    }
    public void setFechaInicial(LocalDate fechaInicial) {
        this.fechaInicial.set(fechaInicial);
    }

    public LocalDate getFechaFinal() {
        return fechaFinal.get();
    }
    public ObjectProperty<LocalDate> fechaFinalProperty() {
        return fechaFinal;
    }
    public void setFechaFinal(LocalDate fechaFinal) {
        this.fechaFinal.set(fechaFinal);
    }

    public CuentaPagoTO getCaja() {
        return caja.get();
    }
    public ObjectProperty<CuentaPagoTO> cajaProperty() {
        return caja;
    }
    public void setCaja(CuentaPagoTO caja) {
        this.caja.set(caja);
    }

    public EstatusRegistro getEstatus() {
        return estatus.get();
    }
    public ObjectProperty<EstatusRegistro> estatusProperty() {
        return estatus;
    }
    public void setEstatus(EstatusRegistro estatus) {
        this.estatus.set(estatus);
    }

    public TipoFecha getTipoFecha() {
        return tipoFecha.get();
    }
    public ObjectProperty<TipoFecha> tipoFechaProperty() {
        return tipoFecha;
    }
    public void setTipoFecha(TipoFecha tipoFecha) {
        this.tipoFecha.set(tipoFecha);
    }

    public TipoComprobante getTipoComprobante() {
        return tipoComprobante.get();
    }
    public ObjectProperty<TipoComprobante> tipoComprobanteProperty() {
        return tipoComprobante;
    }
    public void setTipoComprobante(TipoComprobante tipoComprobante) {
        this.tipoComprobante.set(tipoComprobante);
    }

    public ObjectProperty<String> numRegistrosProperty() {
        return numRegistros;
    }

    public ObservableList<SucursalTO> getSucursales() {
        return sucursales;
    }
    public ObservableList<CuentaPagoTO> getCajas() {
        return cajas;
    }
    public ObservableList<EstatusRegistro> getEstatuses() {
        return estatuses;
    }
    public ObservableList<ResultadoRegistroVO> getDetalles() {
        return detalle;
    }
    public ObservableList<ResultadoRegistroVO> getSelected() {
        return selected;
    }
    public ObservableList<TipoComprobante> getTiposComprobante() {
        return tiposComprobantes;
    }
    public ObservableList<TipoFecha> getTiposFecha() {
        return tiposFecha;
    }

    public Boolean getImportacionCompleta() { return importacionCompleta.get(); }
    public BooleanProperty importacionCompletaProperty() { return importacionCompleta; }
    public void setImportacionCompleta(Boolean importacionCompleta) {
        this.importacionCompleta.set(importacionCompleta);
    }

    /**
     * Accessor and mutator for boolAreSelected. The getter does not follow the usual ...Property
     * naming.
     */
    public BooleanProperty bolAreSelected() { return boolAreSelected; }
    public void setBolAreSelected(Boolean boolAreSelected) {
        this.boolAreSelected.set(boolAreSelected);
    }

    /**
     * The validators exist only after initialize(). Before it these getters return null.
     */
    public Validator getArchivoValidator() { return archivoValidator; }
    public Validator getSucursalValidator() { return sucursalValidator; }
    public Validator getftipoFechaValidator() { return ftipoFechaValidator; }

    /**
     * Each getter returns the command built in initialize(), or null if it has not run yet.
     */
    public DelegateCommand getSearchCmd() { return searchCommand; }
    public DelegateCommand getDeleteCmd() { return deleteCommand; }
    public DelegateCommand getDeleteMultipleCmd() { return deleteMultipleCommand; }
    public DelegateCommand getExportarRegistrosCmd() { return exportarRegistrosCmd; }
    public DelegateCommand getRevalidarCmd() { return revalidarCommand; }
    public DelegateCommand getImportarCmd() { return importarCommand; }
    public DelegateCommand getImportarAdvCmd() { return importarAdvCommand; }
    public DelegateCommand getRegistrarCmd() { return registrarCommand; }

    public ILectorService getLectorService() { return lectorService; }

    /**
     * Combines the running state of four commands: import, single delete, export and register.
     * Search, multiple delete, revalidate and advanced import do not mark the model busy. Each
     * call builds a new binding.
     */
    @Override
    public ObservableBooleanValue busyProperty() {
        return importarCommand.runningProperty()
                .or(deleteCommand.runningProperty())
                .or(exportarRegistrosCmd.runningProperty())
                .or(registrarCommand.runningProperty() );
    }

    /**
     * Valid only when a file is set and a branch is chosen.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    /**
     * True when either configuration flag read in initialize() was true.
     */
    public boolean isImportacionAvanzada() { return importacionAvanzada.get(); }
    public BooleanProperty importacionAvanzadaProperty() { return importacionAvanzada; }

    /**
     * Asks the service to build an advanced-import request for a record and issuer RFC. It does
     * not store the result: pass it to setImporacionVO() before running importarAdvCommand.
     */
    public ImportacionAvanzada prepraraImportacionAvanzada( int idRegistro, String rfcEmisor )
    {
        return lectorService.preparaImportacionAvanzada( idRegistro, rfcEmisor );
    }

    public ImportacionAvanzada getImportacionVO() { return importacionVO.get(); }
    public ObjectProperty<ImportacionAvanzada> importacionVOProperty() { return importacionVO; }
    /**
     * Sets the request that importarAdvCommand fills in with the selected record's id, branch,
     * origin and user before sending it.
     */
    public void setImporacionVO(ImportacionAvanzada importacionVO) {
        this.importacionVO.set(importacionVO);
    }
}
