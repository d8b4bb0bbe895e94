/*
 * Backs a client maintenance screen by moving data between the fields of a ClienteGeneralesModel,
 * this model's own credit, location and child lists, and a ClienteEdicionVO. getEntidad builds the
 * VO for saving, and setEntidad pushes a loaded VO back into the fields. setGeneralesModel must be
 * called before initialize. initialize registers the validators, reads the default block type from
 * the session configuration, builds the location rule and the commands, and then loads an empty
 * entity. The commands call the sales, catalog and portal services and show their notifications
 * through Platform.runLater. A separate group of f-prefixed filter properties feeds getFiltro,
 * which drives both search and spreadsheet export.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.admin.enums.TipoEntidadPortal;
import com.obvivia.facturable.admin.to.EmpresaExternaPortalTO;
import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IPortalService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.ClienteCobranza;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.maps.MapsHelper;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import static javafx.beans.binding.Bindings.isNotNull;
import static javafx.beans.binding.Bindings.when;

/**
 * Uses the formValidator, saveCommand, searchCommand, deleteCommand, searchResult, selection and
 * entidad members it inherits from SimpleFormModel. initialize assigns the commands, and
 * getEntidad replaces entidad on every call.
 */
public class Clientes2Model extends SimpleFormModel<ClienteEdicionVO> {
    private final IVentasService ventasService;
    private final ICatalogosService catalogosService;
    private final IContabilidadService contabilidadService;
    private final IPortalService portalService;
    private final static Logger logger = LoggerFactory.getLogger(Clientes2Model.class);

    /**
     * Holds the general-data fields edited on the form. It is null until setGeneralesModel runs,
     * and initialize, getEntidad, setEntidad, clearForm and getLocacion all dereference it.
     */
    private ClienteGeneralesModel generalesModel;
    /**
     * Credit terms of the current client. setEntidad always replaces it with a fresh
     * ClienteCobranza, and getEntidad copies its four values only when it is non-null.
     */
    private final ObjectProperty<ClienteCobranza> cobranza = new SimpleObjectProperty<>();
    /**
     * Geographic point of the client, or null when none is known. A non-null value on its own
     * satisfies the location rule, and getEntidad writes it out as longitude and latitude.
     */
    private final ObjectProperty<Locacion> locacion = new SimpleObjectProperty<>();

    /**
     * Editable child collections of the client. setEntidad clears and refills each one from the
     * loaded VO. getEntidad copies them into the outgoing VO, except politicas, which it passes as
     * the same list.
     */
    private final ObservableList<PoliticaGrupoAsignacionTO> politicas = FXCollections.observableArrayList();
    private final ObservableList<CuentaPagoTO> cuentas = FXCollections.observableArrayList();
    private final ObservableList<ContactoTO> contactos = FXCollections.observableArrayList();
    private final ObservableList<DireccionCargaTO> direcciones = FXCollections.observableArrayList();
    private final ObservableList<CuentaContableRelacionTO> relacionesCC = FXCollections.observableArrayList();

    /**
     * Client id that permitirCUbiCommand acts on, kept apart from the form's own id. A value of 0
     * means none, and the command resets it to 0 after each attempt.
     */
    private final IntegerProperty fId = new SimpleIntegerProperty(0);
    /**
     * Search filters read by getFiltro. clearSearch resets the texts to empty strings and the
     * selections to null.
     */
    private final StringProperty frazonSocial = new SimpleStringProperty();
    private final StringProperty frfc = new SimpleStringProperty();
    private final StringProperty fcodigo = new SimpleStringProperty();
    private final ObjectProperty<TipoClienteTO> ftipo = new SimpleObjectProperty<>();
    private final ObjectProperty<ZonaTO> fzona = new SimpleObjectProperty<>();
    private final ObjectProperty<GiroComercial> fgiro = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> fvendedor = new SimpleObjectProperty<>();

    private Command exportCommand;
    /**
     * Inverted into the activo criterion by getFiltro, so true makes the filter ask for activo
     * false.
     */
    private final BooleanProperty incluirInactivos = new SimpleBooleanProperty(false);
    private DelegateCommand reactivarCmd;
    private Command permitirCUbiCommand;
    private Command portalCommand;

    private ObservableRuleBasedValidator locacionValidator;
    /**
     * Block type that setEntidad applies when a loaded client's block id is 0 or less. It is
     * assigned only in initialize, from the session configuration key tipoBloqueoDefault.
     */
    private TipoBloqueo tBloqueoDefault;

    /**
     * Only resolves the four service beans from BeanUtil. Validators, commands and the initial
     * entity are left to initialize, which needs the generales model first.
     */
    public Clientes2Model() {
        ventasService = BeanUtil.getBean(IVentasService.class);
        catalogosService = BeanUtil.getBean(ICatalogosService.class);
        contabilidadService = BeanUtil.getBean(IContabilidadService.class);
        portalService = BeanUtil.getBean(IPortalService.class);
    }

    /**
     * Must run after setGeneralesModel, because every validator and rule below reads the generales
     * model. tBloqueoDefault is assigned before the closing setEntidad call because that call
     * reads it.
     */
    public void initialize() {
        // Makes the inherited form validity depend on the generales model's checks for razón
        // social, RFC, street, municipality, postal code and colonia.
        formValidator.addValidators(
                generalesModel.getRazonValidator(),
                generalesModel.getRfcValidator(),
                generalesModel.getCalleValidator(),
                generalesModel.getMunicipioValidator(),
                generalesModel.getPostalValidator(),
                generalesModel.getColoniaValidator()
        );

        tBloqueoDefault = TipoBloqueo.fromInt(SessionHelper.getConfiguracionAsInt("tipoBloqueoDefault"));

        locacionValidator = new ObservableRuleBasedValidator();
        // The rule passes when a location is already set. Otherwise it passes when street,
        // exterior number, municipality, state, country and postal code are all non-null, which
        // are the values getLocacion needs for its geocoding query. Only nulls are tested, so an
        // empty street string still counts as present. For example, a client with no location and
        // no country selected fails with the error message.
        locacionValidator.addRule(
                when(isNotNull(locacion)
                        .or(isNotNull(generalesModel.calleProperty())
                                .and(isNotNull(generalesModel.noExteriorProperty())
                                        .and(isNotNull(generalesModel.calleProperty()))
                                        .and(isNotNull(generalesModel.municipioProperty()))
                                        .and(isNotNull(generalesModel.estadoProperty()))
                                        .and(isNotNull(generalesModel.paisProperty()))
                                        .and(isNotNull(generalesModel.cPostalProperty()))
                                )
                        )
                ).then(true).otherwise(false),
                ValidationMessage.error("La dirección es necesaria para usar geolocalización")
        );

        // Created with the background flag set to true, so the service call runs off the UI thread
        // and every UI update goes through Platform.runLater. Only a result code of 1 counts as
        // success. After a successful save only a new client (form id 0) clears the form; an
        // edited client stays loaded.
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = ventasService.saveCliente(getEntidad());
                if (rw.getResultado() == 1) {
                    if (generalesModel.idProperty().get() == 0) {
                        //nuevo
                        Platform.runLater(() -> Clientes2Model.this.clearForm());
                    }
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Clientes", "El cliente fue guardado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Clientes", rw.getMensaje(), null));
                }
            }
        }, true);

        // Replaces the inherited result list with the service's matches for the current filter.
        // The list is cleared first, so each run shows only the latest matches.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ClienteTO search = getFiltro();
                Clientes2Model.this.searchResult.clear();
                Clientes2Model.this.searchResult.addAll(ventasService.searchClientes(search));
            }
        }, true);

        // Unlike the other commands, this one is built without the background flag. It calls the
        // service only when the form holds a saved client (id greater than 0). On success it
        // reports a deactivation, and the form is neither cleared nor reloaded.
        this.deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                if (generalesModel.idProperty().get() > 0) {
                    final ResultadoWS rw = ventasService.deleteCliente(generalesModel.idProperty().get());
                    if (rw.isSuccess()) {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Clientes", "El cliente fue desactivado exitosamente", null));
                    } else {
                        Platform.runLater(() -> NotificationHelper.showErrorNotif("Clientes", rw.getMensaje(), null));
                    }
                } else {
                    Platform.runLater(() -> NotificationHelper.showWarningNotif("Clientes", "No hay un cliente seleccionado", null));
                }
            }
        });

        this.exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Uses the same filter as the search and returns silently, with no notification,
                // when nothing matches.
                List ctes = catalogosService.getClientesExportacion(getFiltro());
                if (ctes.isEmpty()) {
                    return;
                }

                // The matching clients go in under the key existencias, together with the type,
                // business-line, zone, regime and CFDI-use catalogs. The date string uses a day,
                // an abbreviated month name in the default locale and a four-digit year.
                Map params = new HashMap();
                params.put("existencias", ctes);
                params.put("tipos", ventasService.getTipoClientes());
                params.put("giros", catalogosService.getGiros());
                params.put("zonas", catalogosService.getZonas());
                params.put("regimenes", catalogosService.getRegimenes());
                params.put("usos", catalogosService.getUsosTodos());
                params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));

                FReporte reporte = new FReporte();
                // Output goes to the session's TMP repository under the name pattern
                // clientes%d.xls. The layout comes from the remote-only template
                // xls/clientes_e.xls in the TEMPLATES repository, and ExportUtils.export2 produces
                // the file.
                reporte.setParams(params)
                        .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("clientes%d.xls"))
                        .setLogo(SessionHelper.getLogo())
                        .setTemplateXls(new StorageRequest("")
                                .setRemoteOnly(true)
                                .setRepository(Repository.TEMPLATES)
                                .setFileName("xls/clientes_e.xls")
                        );
                ExportUtils.export2(reporte);
            }
        }, true);

        // Acts on the first selected row, so it expects the selection to hold at least one entry.
        // On success it clears the results and executes searchCommand again, so the list is
        // fetched fresh with the current filter.
        reactivarCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // A null first entry skips the command without any notification.
                if (selectedItemesProperty().get(0) != null) {
                    ResultadoWS rw = ventasService.activarClienteById(selectedItemesProperty().get(0).getIdCliente());
                    if (rw.isSuccess()) {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Clientes", "El cliente fue reactivado exitosamente", null));
                        Clientes2Model.this.searchResult.clear();
                        searchCommand.execute();
                    } else {
                        Platform.runLater(() -> NotificationHelper.showErrorNotif("Clientes", rw.getMensaje(), null));
                    }
                }
            }
        }, true);

        // Works on fId rather than the form id, and an fId of 0 or less skips the service call
        // entirely. fId is reset to 0 after the call whatever the outcome, so running the command
        // again does nothing until a new id is set.
        permitirCUbiCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                if (fId.get() > 0) {
                    ResultadoWS ws = ventasService.permitirCambiarUbicacion(fId.get());
                    if (ws.isSuccess()) {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Clientes", "Cambio exitoso", null));
                    } else {
                        Platform.runLater(() -> NotificationHelper.showErrorNotif("Clientes", ws.getMensaje(), null));
                    }
                    fId.set(0);
                }
            }
        }, true);

        // Registers the first selected search row, not the form, as a portal entity of type
        // CLIENTE and links it by its local client id. It copies the RFC, the name and the
        // address's email and phones, and the second phone becomes the mobile. The row's direccion
        // must be non-null because its fields are read directly.
        portalCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ClienteEdicionVO vo = Clientes2Model.this.selectedItemesProperty().get(0);
                EmpresaExternaPortalTO to = new EmpresaExternaPortalTO();
                to.setRfc(vo.getRfc());
                to.setNombre(vo.getRazonSocial());
                to.setEmail(vo.getDireccion().getEmail());
                to.setTelefono(vo.getDireccion().getTelefono1());
                to.setCelular(vo.getDireccion().getTelefono2());
                to.setTipo(TipoEntidadPortal.CLIENTE);
                to.setLocalId(vo.getIdCliente());

                ResultadoWS ws = portalService.saveEmpresa(to);
                if (ws.isSuccess()) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Clientes", "Acceso creado exitosamnte", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Clientes", ws.getMensaje(), null));
                }
            }
        }, true);

        // Starts the form from the same state that loading an empty client produces.
        this.setEntidad(new ClienteEdicionVO());
    }

    /**
     * Builds the filter shared by search and export. The id is fixed at 0 and bloqueado at null.
     * Zone, type, vendor and business line are set only when selected, and the vendor goes into
     * the defaults object instead of the top level.
     */
    private ClienteTO getFiltro() {
        ClienteTO search = new ClienteTO();
        search.setIdCliente(0);
        search.setBloqueado(null);
        search.setActivo(!incluirInactivos.get());
        // Each text filter is wrapped in % on both sides, so a code of AB becomes %AB% and an
        // empty filter becomes %%.
        search.setCodigo(String.format("%%%s%%", fcodigo.get()));
        search.setRfc(String.format("%%%s%%", frfc.get()));
        search.setRazonSocial(String.format("%%%s%%", frazonSocial.get()));
        if (fzona.get() != null) {
            search.setZonaId(fzona.get().getIdZona());
        }
        if (ftipo.get() != null) {
            search.setIdTipoCliente((int) ftipo.get().getId());
        }
        if (fvendedor.get() != null) {
            search.getDefaults().setVendedorId(fvendedor.get().getIdVendedor());
        }
        if (fgiro.get() != null) {
            search.setGiroId((int) fgiro.get().getId());
        }
        return search;
    }

    /**
     * Prepares the form for a new client. It sets the editing index to -1 and loads an empty VO,
     * which clears the fields and lists. The público, extranjero and RFC-editable flags are reset
     * here because setEntidad never touches them, and the location is nulled explicitly.
     */
    public void clearForm() {
        this.setEditingIndex(-1);
        this.setEntidad(new ClienteEdicionVO());
        generalesModel.publicoProperty().set(false);
        generalesModel.extranjeroProperty().set(false);
        generalesModel.rfcEditableProperty().set(true);
        this.locacion.set(null);
    }

    /**
     * Returns every filter to its neutral value and empties the result list, but does not run a
     * search. The empty texts become %% in getFiltro.
     */
    public void clearSearch() {
        this.frazonSocial.set("");
        this.frfc.set("");
        this.fcodigo.set("");
        this.fzona.set(null);
        this.ftipo.set(null);
        this.fgiro.set(null);
        this.fvendedor.set(null);
        this.incluirInactivos.set(false);
        this.searchResult.clear();
    }

    /**
     * Builds a fresh VO on every call and also stores it in the inherited entidad field, so two
     * calls yield two separate objects. Catalog selections are reduced to their ids and written
     * only when a selection exists. Unselected fields therefore keep the VO's defaults.
     */
    @Override
    public ClienteEdicionVO getEntidad() {
        entidad = new ClienteEdicionVO();

        // The id is copied only when positive, so a new client keeps the VO's default id.
        if (this.generalesModel.idProperty().get() > 0) {
            entidad.setIdCliente(this.generalesModel.idProperty().get());
        }
        entidad.setCorporativo(this.generalesModel.isCorporativoProperty().get());
        if (this.generalesModel.corporativoProperty().get() != null) {
            entidad.setCorporativoId(this.generalesModel.corporativoProperty().get().getIdCliente());
        }
        entidad.setRazonSocial(this.generalesModel.razonSocialProperty().get());
        entidad.setRfc(this.generalesModel.rfcProperty().get());
        entidad.setNombreComercial(this.generalesModel.nombreProperty().get());
        entidad.setCodigo(this.generalesModel.codigoProperty().get());
        entidad.setCodigoLealtad(this.generalesModel.codigoLealtadProperty().get());
        if (this.generalesModel.tipoProperty().get() != null) {
            entidad.setIdTipoCliente((int) this.generalesModel.tipoProperty().get().getId());
        }
        if (this.generalesModel.giroProperty().get() != null) {
            entidad.setGiroId((int) this.generalesModel.giroProperty().get().getId());
        }
        if (this.generalesModel.lealtadProperty().get() != null) {
            entidad.setEsquemaLealtadId(this.generalesModel.lealtadProperty().get().getId());
        }
        if (this.generalesModel.listaPrecioProperty().get() != null) {
            entidad.setListaPrecioId(this.generalesModel.listaPrecioProperty().get().getIdListaPrecio());
        }

        DireccionDTO direccion = new DireccionDTO();
        direccion.setCalle(this.generalesModel.calleProperty().get());
        direccion.setNumExterior(this.generalesModel.noExteriorProperty().get());
        direccion.setNumInterior(this.generalesModel.noInteriorProperty().get());
        direccion.setReferencia(this.generalesModel.referenciaProperty().get());
        direccion.setEmail(this.generalesModel.emailProperty().get());
        direccion.setTelefono1(this.generalesModel.telefonoProperty().get());
        direccion.setTelefono2(this.generalesModel.telefono2Property().get());

        direccion.setCodigoPostal(this.generalesModel.cPostalProperty().get());
        direccion.setColonia(this.generalesModel.coloniaProperty().get());
        direccion.setLocalidad(this.generalesModel.localidadProperty().get());
        direccion.setPais(this.generalesModel.paisProperty().get());
        direccion.setEstado(this.generalesModel.estadoProperty().get());
        direccion.setMunicipio(this.generalesModel.municipioProperty().get());
        entidad.setDireccion(direccion);

        if (this.cobranza.get() != null) {
            entidad.setDiasCredito(this.cobranza.get().getDiasCredito());
            entidad.setLimiteCredito(this.cobranza.get().getLimiteCredito());
            entidad.setDiasBloqueo(this.cobranza.get().getDiasBloqueo());
            entidad.setBloqueado(this.cobranza.get().getBloqueado());
        }

        entidad.setNumRegIdTrib(this.generalesModel.ritProperty().get());
        entidad.setCurp(this.generalesModel.curpProperty().get());

        if (this.generalesModel.addendaProperty().get() != null)
            entidad.setIdAddenda(this.generalesModel.addendaProperty().get().getIdAdenda());
        if (this.generalesModel.zonaProperty().get() != null)
            entidad.setZonaId(this.generalesModel.zonaProperty().get().getIdZona());
        if (this.generalesModel.usoCfdiProperty().get() != null)
            entidad.getDefaults().setCodigoUso(this.generalesModel.usoCfdiProperty().get().getUsoCFDI());
        if (this.generalesModel.monedaProperty().get() != null)
            entidad.getDefaults().setMonedaId(this.generalesModel.monedaProperty().get().getidMoneda());
        if (this.generalesModel.regimenProperty().get() != null)
            entidad.getDefaults().setRegimenId(this.generalesModel.regimenProperty().get().getIdRegimen());
        if (this.generalesModel.serieProperty().get() != null)
            entidad.getDefaults().setFolioId(this.generalesModel.serieProperty().get().getidFolio());
        if (this.generalesModel.vendedorProperty().get() != null)
            entidad.getDefaults().setVendedorId(this.generalesModel.vendedorProperty().get().getIdVendedor());
        if (this.generalesModel.alternoProperty().get() != null)
            entidad.setVendedorAlterno(this.generalesModel.alternoProperty().get().getIdVendedor());

        // Child lists are copied into new ArrayLists and only when non-empty. An empty list leaves
        // whatever default the VO holds in place of an empty list.
        if (contactos.size() > 0) {
            entidad.setContactos(new ArrayList<>());
            entidad.getContactos().addAll(contactos);
        }
        if (cuentas.size() > 0) {
            entidad.setCuentasPago(new ArrayList<>());
            // Each account is stamped with type CLIENTE in place, so the objects in cuentas change
            // too, and is then wrapped in a CuentaPagoVO.
            cuentas.forEach(x -> {
                x.setTipo(TipoCuentaPago.CLIENTE);
                entidad.getCuentasPago().add(new CuentaPagoVO(x));
            });
        }
        if (direcciones.size() > 0) {
            entidad.setDirecciones(new ArrayList<>());
            entidad.getDirecciones().addAll(direcciones);
        }
        if (!relacionesCC.isEmpty()) {
            entidad.setCuentasRelacionadas(new ArrayList<>());
            entidad.getCuentasRelacionadas().addAll(relacionesCC);
        }
        // Policies are tagged with the client id and the client policy type. For a new client no
        // id was set above, so they receive the VO's default id. The observable list itself, not a
        // copy, goes into the VO.
        politicas.forEach(z -> {
            z.setIdEntidad(entidad.getIdCliente());
            z.setTipoEntidad(TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE);
        });

        entidad.setClientePoliticas(politicas);
        entidad.setFrecuenciaVisitas(this.generalesModel.visitasProperty().get());
        entidad.setFrecuenciaEntregas(this.generalesModel.entregasProperty().get());

        // Coordinates are written only when a location exists. setEntidad reads zero coordinates
        // back as no location.
        if (this.locacion.get() != null) {
            entidad.setLongitud(locacion.get().getLongitud());
            entidad.setLatitud(locacion.get().getLatitud());
        }

        // Regimes are copied only when the generales model's selection list exists and is
        // non-empty.
        if (generalesModel.getSelRegimenes() != null && generalesModel.getSelRegimenes().size() > 0) {
            entidad.setRegimenesCliente(new ArrayList<>());
            entidad.getRegimenesCliente().addAll(generalesModel.getSelRegimenes());
        }

        return entidad;
    }

    /**
     * Reverse of getEntidad. Each stored id is turned back into the matching object from the
     * generales model's catalog lists by taking the first match. An id of 0, or an id not present
     * in the list, leaves the selection null; for example, giroId 7 with no giro 7 loaded clears
     * the giro. The catalog lists must therefore be loaded before this runs.
     */
    @Override
    public void setEntidad(ClienteEdicionVO entidad) {
        if (entidad.getIdCliente() > 0) {
            this.generalesModel.idProperty().set(entidad.getIdCliente());
        } else {
            this.generalesModel.idProperty().set(0);
        }

        if (entidad.isCorporativo()) {
            this.generalesModel.isCorporativoProperty().set(true);
        } else {
            this.generalesModel.isCorporativoProperty().set(false);
        }
        // The corporate parent is looked up among getCorporativos by client id.
        if (entidad.getCorporativoId() > 0) {
            this.generalesModel.corporativoProperty()
                    .set(this.generalesModel.getCorporativos().stream()
                            .filter(x -> x.getIdCliente() == entidad.getCorporativoId())
                            .findFirst().orElse(null));
        } else {
            this.generalesModel.corporativoProperty().set(null);
        }
        this.generalesModel.razonSocialProperty().set(entidad.getRazonSocial());
        this.generalesModel.rfcProperty().set(entidad.getRfc());
        this.generalesModel.nombreProperty().set(entidad.getNombreComercial());
        this.generalesModel.codigoProperty().set(entidad.getCodigo());
        this.generalesModel.codigoLealtadProperty().set(entidad.getCodigoLealtad());
        if (entidad.getIdTipoCliente() > 0) {
            this.generalesModel.tipoProperty().set(this.generalesModel.getTipos().stream().filter(x -> x.getId() == entidad.getIdTipoCliente()).findFirst().orElse(null));
        } else {
            this.generalesModel.tipoProperty().set(null);
        }

        if (entidad.getGiroId() > 0) {
            this.generalesModel.giroProperty().set(this.generalesModel.getGiros().stream().filter(x -> x.getId() == entidad.getGiroId()).findFirst().orElse(null));
        } else {
            this.generalesModel.giroProperty().set(null);
        }

        if (entidad.getEsquemaLealtadId() > 0) {
            this.generalesModel.lealtadProperty().set(this.generalesModel.getLealtades().stream().filter(x -> x.getId() == entidad.getEsquemaLealtadId()).findFirst().orElse(null));
        } else {
            this.generalesModel.lealtadProperty().set(null);
        }

        if (entidad.getListaPrecioId() > 0) {
            this.generalesModel.listaPrecioProperty().set(this.generalesModel.getListasPrecio().stream().filter(x -> x.getIdListaPrecio() == entidad.getListaPrecioId()).findFirst().orElse(null));
        } else {
            this.generalesModel.listaPrecioProperty().set(null);
        }

        // When a direccion is present, text fields are copied as they are and country, state and
        // municipality are matched by id against their catalogs. Without a direccion, the text
        // fields become empty strings and the three selections become null.
        if (entidad.getDireccion() != null) {
            this.generalesModel.calleProperty().set(entidad.getDireccion().getCalle());
            this.generalesModel.noExteriorProperty().set(entidad.getDireccion().getNumExterior());
            this.generalesModel.noInteriorProperty().set(entidad.getDireccion().getNumInterior());
            this.generalesModel.referenciaProperty().set(entidad.getDireccion().getReferencia());
            this.generalesModel.emailProperty().set(entidad.getDireccion().getEmail());
            this.generalesModel.telefonoProperty().set(entidad.getDireccion().getTelefono1());
            this.generalesModel.telefono2Property().set(entidad.getDireccion().getTelefono2());

            this.generalesModel.cPostalProperty().set(entidad.getDireccion().getCodigoPostal());
            this.generalesModel.coloniaProperty().set(entidad.getDireccion().getColonia());
            this.generalesModel.localidadProperty().set(entidad.getDireccion().getLocalidad());

            // These ids are compared with equals. A null nested object or an id of 0 or less
            // clears the selection.
            if (entidad.getDireccion().getPais() != null && entidad.getDireccion().getPais().getidPais() > 0) {
                this.generalesModel.paisProperty().set(this.generalesModel.getPaises().stream()
                        .filter(c -> c.getidPais().equals(entidad.getDireccion().getPais().getidPais())).findFirst().orElse(null));
            } else {
                this.generalesModel.paisProperty().set(null);
            }
            if (entidad.getDireccion().getEstado() != null && entidad.getDireccion().getEstado().getidEstado() > 0) {
                this.generalesModel.estadoProperty().set(this.generalesModel.getEstados().stream()
                        .filter(c -> c.getidEstado().equals(entidad.getDireccion().getEstado().getidEstado())).findFirst().orElse(null));
            } else {
                this.generalesModel.estadoProperty().set(null);
            }
            if (entidad.getDireccion().getMunicipio() != null && entidad.getDireccion().getMunicipio().getidMunicipio() > 0) {
                this.generalesModel.municipioProperty().set(this.generalesModel.getMunicipios().stream()
                        .filter(c -> c.getidMunicipio().equals(entidad.getDireccion().getMunicipio().getidMunicipio())).findFirst().orElse(null));
            } else {
                this.generalesModel.municipioProperty().set(null);
            }
        } else {
            this.generalesModel.calleProperty().set("");
            this.generalesModel.noExteriorProperty().set("");
            this.generalesModel.noInteriorProperty().set("");
            this.generalesModel.referenciaProperty().set("");
            this.generalesModel.emailProperty().set("");
            this.generalesModel.telefonoProperty().set("");
            this.generalesModel.telefono2Property().set("");

            this.generalesModel.cPostalProperty().set("");
            this.generalesModel.coloniaProperty().set("");
            this.generalesModel.localidadProperty().set("");
            this.generalesModel.paisProperty().set(null);
            this.generalesModel.estadoProperty().set(null);
            this.generalesModel.municipioProperty().set(null);
        }

        // A new credit object is built on every load. The limit is copied only when non-null. A
        // block type whose id is 0 or less is replaced by tBloqueoDefault. getBloqueado must not
        // return null, because its id is read directly.
        ClienteCobranza cobranza = new ClienteCobranza();
        cobranza.setDiasCredito(entidad.getDiasCredito());
        if (entidad.getLimiteCredito() != null) {
            cobranza.setLimiteCredito(entidad.getLimiteCredito());
        }
        cobranza.setDiasBloqueo(entidad.getDiasBloqueo());
        if (entidad.getBloqueado().getId() > 0)
            cobranza.setBloqueado(entidad.getBloqueado());
        else
            cobranza.setBloqueado(tBloqueoDefault);

        this.cobranza.set(cobranza);

        this.generalesModel.ritProperty().set(entidad.getNumRegIdTrib());
        this.generalesModel.curpProperty().set(entidad.getCurp());

        // The addenda is set when an id is present; a missing or zero id clears the selection.
        if (entidad.getIdAddenda() != null && entidad.getIdAddenda() > 0) {
            this.generalesModel.addendaProperty().set(this.generalesModel.getAddendas().stream()
                    .filter(c -> c.getIdAdenda().equals(entidad.getIdAddenda())).findFirst().orElse(null));
        } else {
            this.generalesModel.addendaProperty().set(null);
        }
        if (entidad.getZonaId() > 0) {
            this.generalesModel.zonaProperty().set(this.generalesModel.getZonas().stream()
                    .filter(z -> z.getIdZona() == entidad.getZonaId()).findFirst().orElse(null));
        } else {
            this.generalesModel.zonaProperty().set(null);
        }
        // The CFDI use is matched by its code string, so both a null and an empty code clear the
        // selection.
        if (entidad.getDefaults().getCodigoUso() != null && entidad.getDefaults().getCodigoUso().length() > 0) {
            this.generalesModel.usoCfdiProperty().set(this.generalesModel.getUsosCfdi().stream()
                    .filter(c -> c.getUsoCFDI().equals(entidad.getDefaults().getCodigoUso())).findFirst().orElse(null));
        } else {
            this.generalesModel.usoCfdiProperty().set(null);
        }
        if (entidad.getDefaults().getMonedaId() > 0) {
            this.generalesModel.monedaProperty().set(this.generalesModel.getMonedas().stream()
                    .filter(c -> c.getidMoneda() == entidad.getDefaults().getMonedaId()).findFirst().orElse(null));
        } else {
            this.generalesModel.monedaProperty().set(null);
        }
        if (entidad.getDefaults().getRegimenId() > 0) {
            // The regime id is unboxed with intValue so it compares numerically with the int
            // default.
            this.generalesModel.regimenProperty().set(this.generalesModel.getRegimenesEmpresa().stream()
                    .filter(c -> c.getIdRegimen().intValue() == entidad.getDefaults().getRegimenId()).findFirst().orElse(null));
        } else {
            this.generalesModel.regimenProperty().set(null);
        }
        if (entidad.getDefaults().getFolioId() > 0) {
            this.generalesModel.serieProperty().set(this.generalesModel.getSeries().stream()
                    .filter(c -> c.getidFolio().equals(entidad.getDefaults().getFolioId())).findFirst().orElse(null));
        } else {
            this.generalesModel.serieProperty().set(null);
        }
        if (entidad.getDefaults().getVendedorId() > 0) {
            this.generalesModel.vendedorProperty().set(this.generalesModel.getVendedores().stream()
                    .filter(c -> c.getIdVendedor() == entidad.getDefaults().getVendedorId()).findFirst().orElse(null));
        } else {
            this.generalesModel.vendedorProperty().set(null);
        }

        // The alternate vendor is looked up in the same vendedores list as the default vendor.
        if (entidad.getVendedorAlterno() > 0) {
            this.generalesModel.alternoProperty().set(this.generalesModel.getVendedores().stream()
                    .filter(c -> c.getIdVendedor() == entidad.getVendedorAlterno()).findFirst().orElse(null));
        } else {
            this.generalesModel.alternoProperty().set(null);
        }

        // A missing frequency is replaced by a new FrecuenciaSemanal, so both frequency properties
        // hold an object after loading and getEntidad sends one back.
        if (entidad.getFrecuenciaVisitas() != null) {
            this.generalesModel.visitasProperty().set(entidad.getFrecuenciaVisitas());
        } else {
            this.generalesModel.visitasProperty().set(new FrecuenciaSemanal());
        }
        if (entidad.getFrecuenciaEntregas() != null) {
            this.generalesModel.entregasProperty().set(entidad.getFrecuenciaEntregas());
        } else {
            this.generalesModel.entregasProperty().set(new FrecuenciaSemanal());
        }

        // Each list is cleared first and refilled only when the VO carries one. A null list
        // therefore loads as empty and drops the previous client's items.
        this.direcciones.clear();
        if (entidad.getDirecciones() != null) {
            this.direcciones.addAll(entidad.getDirecciones());
        }

        this.contactos.clear();
        if (entidad.getContactos() != null) {
            this.contactos.addAll(entidad.getContactos());
        }

        this.cuentas.clear();
        if (entidad.getCuentasPago() != null) {
            this.cuentas.addAll(entidad.getCuentasPago());
        }

        this.politicas.clear();
        if (entidad.getClientePoliticas() != null) {
            this.politicas.addAll(entidad.getClientePoliticas());
        }

        this.relacionesCC.clear();
        if (entidad.getCuentasRelacionadas() != null) {
            this.relacionesCC.addAll(entidad.getCuentasRelacionadas());
        }

        // A location is built only when both coordinates are non-zero; a point lying exactly on
        // the equator or the prime meridian is treated as having no location. When either is zero
        // the location is cleared.
        if (entidad.getLongitud() != 0d && entidad.getLatitud() != 0d) {
            this.locacion.set(new Locacion(entidad.getLongitud(), entidad.getLatitud()));
        } else {
            this.locacion.set(null);
        }

        // Unlike the lists above, regimes are replaced only when the VO has a list. A null list
        // keeps the previously selected regimes.
        if (entidad.getRegimenesCliente() != null) {
            this.generalesModel.getSelRegimenes().clear();
            this.generalesModel.getSelRegimenes().addAll(entidad.getRegimenesCliente());
        }
    }

    @Override
    public void editEntidad(ClienteEdicionVO busquedaVo) {
        // Fetches the full client by the row's id from the service and loads that result, not the
        // search row itself, into the form.
        setEntidad(ventasService.getClienteById(busquedaVo.getIdCliente()));
    }

    public String getFrazonSocial() {
        return frazonSocial.get();
    }

    public StringProperty frazonSocialProperty() {
        return frazonSocial;
    }

    public void setFrazonSocial(String frazonSocial) {
        this.frazonSocial.set(frazonSocial);
    }

    public String getFrfc() {
        return frfc.get();
    }

    public StringProperty frfcProperty() {
        return frfc;
    }

    public void setFrfc(String frfc) {
        this.frfc.set(frfc);
    }

    public String getFcodigo() {
        return fcodigo.get();
    }

    public StringProperty fcodigoProperty() {
        return fcodigo;
    }

    public void setFcodigo(String fcodigo) {
        this.fcodigo.set(fcodigo);
    }

    public ObservableList<CuentaPagoTO> getCuentas() {
        return cuentas;
    }

    public ObservableList<ContactoTO> getContactos() {
        return contactos;
    }

    public ObservableList<PoliticaGrupoAsignacionTO> getPoliticas() {
        return politicas;
    }

    public ObservableList<DireccionCargaTO> getDirecciones() {
        return this.direcciones;
    }

    public ObservableList<CuentaContableRelacionTO> getCuentasRelacionadas() {
        return relacionesCC;
    }

    public TipoClienteTO getFtipo() {
        return ftipo.get();
    }

    public ObjectProperty<TipoClienteTO> ftipoProperty() {
        return ftipo;
    }

    public void setFtipo(TipoClienteTO ftipo) {
        this.ftipo.set(ftipo);
    }

    public ZonaTO getFzona() {
        return fzona.get();
    }

    public ObjectProperty<ZonaTO> fzonaProperty() {
        return fzona;
    }

    public void setFzona(ZonaTO fzona) {
        this.fzona.set(fzona);
    }

    public GiroComercial getFgiro() {
        return fgiro.get();
    }

    public ObjectProperty<GiroComercial> fgiroProperty() {
        return fgiro;
    }

    public void setFgiro(GiroComercial fgiro) {
        this.fgiro.set(fgiro);
    }

    public Command getExportCommand() {
        return exportCommand;
    }

    public DelegateCommand getReactivarCmd() {
        return reactivarCmd;
    }

    public ClienteCobranza getCobranza() {
        return cobranza.get();
    }

    public ObjectProperty<ClienteCobranza> cobranzaProperty() {
        return cobranza;
    }

    public void setCobranza(ClienteCobranza cobranza) {
        this.cobranza.set(cobranza);
    }

    /**
     * Looks up the municipality for the current postal code. When one is found, it selects the
     * country, state and municipality whose ids match; any id missing from its catalog sets that
     * selection to null. An unknown postal code leaves all three as they were.
     */
    public void asignaMunicipio() {
        MunicipioTO to = catalogosService.searchMunicipioByCodigoPostal(generalesModel.getcPostal());
        if (to != null) {
            generalesModel.paisProperty().set(generalesModel.getPaises().stream().filter(y -> y.getidPais().equals(to.getidPais())).findFirst().orElse(null));
            generalesModel.estadoProperty().set(generalesModel.getEstados().stream().filter(x -> x.getidEstado().equals(to.getidEstado())).findFirst().orElse(null));
            generalesModel.municipioProperty().set(generalesModel.getMunicipios().stream().filter(c -> c.getidMunicipio().equals(to.getidMunicipio())).findFirst().orElse(null));
        }
    }

    /**
     * Returns the stored location if there is one. Otherwise it geocodes an address made of
     * street, exterior number, municipality, state, country and postal code joined by spaces.
     * Municipality, state and country must be selected because their names are read directly, and
     * these are among the fields locacionValidator requires. The geocoded result is not stored, so
     * a caller that wants to keep it must pass it to setLocacion.
     */
    public Locacion getLocacion() {
        if (this.locacion.get() != null) {
            return this.locacion.get();
        } else {
            String direccion = String.format("%s %s %s %s %s %s",
                    generalesModel.getCalle(),
                    generalesModel.getNoExterior(),
                    generalesModel.getMunicipio().getmunicipio(),
                    generalesModel.getEstado().getestado(),
                    generalesModel.getPais().getpais(),
                    generalesModel.getcPostal()
            );
            Locacion[] opciones = MapsHelper.getLocacionesFromDireccion(direccion);
            // A null answer from the geocoder is passed on as null, meaning no location.
            if (opciones == null) {
                return null;
            }
            // When several matches come back, only a debug line is logged and the first match is
            // used.
            if (opciones.length > 1) {
                logger.debug("Se ubicaron multiples direcciones");
            }
            return opciones[0];
        }
    }

    public ClienteGeneralesModel getGeneralesModel() {
        return generalesModel;
    }

    /**
     * Must be called before initialize. The reference is kept as given, so the properties edited
     * through that model are the ones getEntidad reads and setEntidad writes.
     */
    public void setGeneralesModel(ClienteGeneralesModel generalesModel) {
        this.generalesModel = generalesModel;
    }

    /**
     * A non-null value satisfies locacionValidator at once and is saved as longitude and latitude
     * by getEntidad.
     */
    public void setLocacion(Locacion c) {
        this.locacion.set(c);
    }

    public Command getPermitirCUbiCommand() {
        return permitirCUbiCommand;
    }

    public int getfId() {
        return fId.get();
    }

    /**
     * Bound from outside to choose the client that permitirCUbiCommand will act on.
     */
    public IntegerProperty fIdProperty() {
        return fId;
    }

    public void setfId(int fId) {
        this.fId.set(fId);
    }

    public VendedorTO getFvendedor() {
        return fvendedor.get();
    }

    public ObjectProperty<VendedorTO> fvendedorProperty() {
        return fvendedor;
    }

    /**
     * Null until initialize has run.
     */
    public ObservableRuleBasedValidator getLocacionValidator() {
        return locacionValidator;
    }

    public boolean isIncluirInactivos() {
        return incluirInactivos.get();
    }

    public BooleanProperty incluirInactivosProperty() {
        return incluirInactivos;
    }

    public void setIncluirInactivos(boolean incluirInactivos) {
        this.incluirInactivos.set(incluirInactivos);
    }

    /**
     * Null until initialize builds it, like every command getter here.
     */
    public Command getPortalCommand() {
        return portalCommand;
    }

}
