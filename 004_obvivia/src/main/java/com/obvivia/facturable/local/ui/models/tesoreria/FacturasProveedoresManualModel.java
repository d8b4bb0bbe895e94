/*
 * Backs a screen for entering supplier invoices by hand and for searching the ones already saved.
 * initialize() fills the catalog lists, registers the field validators with the inherited
 * formValidator, seeds a blank line-item row and builds the search and save commands. Line items
 * change through relacionarConcepto and eliminarConcepto, which call recalcularTotales so the
 * amount properties always come from the rows. On save, getEntidad() turns the form state into a
 * CfdProveedorTO, and lectorService receives it together with importacionVO. The f-prefixed filter
 * properties are read only by getSearchEntidad(), and the search command sends that filter and
 * posts its results on the JavaFX thread.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

@SuppressWarnings("unchecked")
public class FacturasProveedoresManualModel extends ComplexFormModel<CfdProveedorTO, CfdProveedorResultadoVO> {

    /**
     * Services are fetched from BeanUtil in field initializers, so they are in place before
     * initialize() runs.
     */
    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    private final ILectorService lectorService = BeanUtil.getBean(ILectorService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    public static final String ERROR_VALIDACION = "ERROR_VALIDACION";

    /**
     * Entry-form state bound by the view; getEntidad() reads these values when saving.
     */
    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty();
    private final ObjectProperty<SucursalTO> sucursal = new SimpleObjectProperty();
    private final StringProperty serie = new SimpleStringProperty("");
    private final StringProperty folio = new SimpleStringProperty("");
    /**
     * Defaults to today; getEntidad() uses this one date for both the emission date and the due
     * date.
     */
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty(LocalDate.now());
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty();
    /**
     * Starts at 1 so the exchange-rate validator, which requires a value greater than zero, passes
     * until the user changes it.
     */
    private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty(BigDecimal.ONE);
    private final ObjectProperty<TipoComprobante> tipoComprobante = new SimpleObjectProperty();
    /**
     * The properties from importe to total are outputs: recalcularTotales overwrites all six from
     * the concept rows whenever a row is added or removed.
     */
    private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> traslados = new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> retenciones = new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty(BigDecimal.ZERO);
    /**
     * Sent alongside the invoice on save and holds the cost centers filled by loadCentrosCostos;
     * clearForm replaces it with a new instance.
     */
    private final ObjectProperty<ImportacionAvanzada> importacionVO = new SimpleObjectProperty(new ImportacionAvanzada());

    /**
     * Line items. A row whose cantidad is null or not positive counts as a blank placeholder and
     * is left out of the totals and out of the saved entity.
     */
    private final ObservableList<CfdConceptoProveedorTO> conceptos = FXCollections.observableArrayList();

    /**
     * Search filters, separate from the entry form. getSearchEntidad() reads them and
     * clearSearch() resets them.
     */
    private final StringProperty frsocial = new SimpleStringProperty();
    private final StringProperty frfc = new SimpleStringProperty();
    private final StringProperty fserie = new SimpleStringProperty();
    private final StringProperty ffolio = new SimpleStringProperty();
    private final StringProperty fusuario = new SimpleStringProperty();
    private final StringProperty fdias = new SimpleStringProperty();
    private final ObjectProperty<SucursalTO> fsucursal = new SimpleObjectProperty();
    private final ObjectProperty<TipoFecha> ftipoFecha = new SimpleObjectProperty(TipoFecha.FECHA_EMISION);
    private final ObjectProperty<CuentaPagoTO> fcaja = new SimpleObjectProperty();
    private final ObjectProperty<TipoComprobante> ftipo = new SimpleObjectProperty();
    private final ObjectProperty<EstatusCfdProveedor> festatus = new SimpleObjectProperty();
    private final ObjectProperty<MetodoDePagoTO> ffpago = new SimpleObjectProperty();
    private final ObjectProperty<FormaDePagoTO> fmpago = new SimpleObjectProperty();
    /**
     * The default range runs from the first day of the current month to today, so on the 17th the
     * search covers days 1 to 17.
     */
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty(LocalDate.now());

    /**
     * Catalog lists are filled once by initialize() and only ever appended to.
     */
    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
    private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<TipoComprobante> tipos = FXCollections.observableArrayList();
    private final ObservableList<CuentaPagoTO> cajas = FXCollections.observableArrayList();
    private final ObservableList<MetodoDePagoTO> ffpagos = FXCollections.observableArrayList();
    private final ObservableList<FormaDePagoTO> mmpp = FXCollections.observableArrayList();
    private final ObservableList<TipoFecha> tiposFecha = FXCollections.observableArrayList();

    /**
     * Created in initialize(), so each of these is null, as is its getter, until that method has
     * run.
     */
    private Validator proveedorValidator;
    private Validator sucursalValidator;
    private Validator folioValidator;
    private Validator fechaValidator;
    private Validator monedaValidator;
    private Validator tipoCambioValidator;
    private Validator tipoValidator;
    private Validator importeValidator;
    private Validator subtotalValidator;
    private Validator totalValidator;

    /**
     * Must be called before the form is used. Each call appends to the catalog lists and registers
     * the validators again, so a second call would duplicate the catalog entries.
     */
    public void initialize() {
        this.proveedores.addAll(compraService.getProveedoresTodosActivos());
        this.sucursales.addAll(catalogosService.getSucursalesPermitidas());
        // Preselects the permitted branch whose id equals the session branch id. If the session
        // branch is not in the permitted list, sucursal stays null and sucursalValidator flags it.
        this.sucursal.set(this.sucursales.stream().filter(x -> x.getIdSucursal().equals(SessionHelper.getSucursal().getIdSucursal())).findFirst().orElse(null));
        this.monedas.addAll(catalogosService.getMonedas());
        this.tipos.addAll(TipoComprobante.values());
        this.ffpagos.addAll(facturacionService.getMetodosPagoFacturacion());
        this.mmpp.addAll(catalogosService.getFormasPago());
        this.cajas.addAll(catalogosService.getCuentasCajaChica());
        this.tiposFecha.addAll(TipoFecha.values());


        // Selections must be non-null, folio must be non-empty and the amounts must be greater
        // than zero. Because recalcularTotales sets importe, subtotal and total, the form can only
        // validate once at least one row has a positive cantidad and amounts that leave subtotal
        // and total above zero.
        this.proveedorValidator = ValidationUtils.createNotNullValidator(proveedor, "Debe seleccionar un proveedor");
        this.sucursalValidator = ValidationUtils.createNotNullValidator(sucursal, "Debe seleccionar una sucursal");
        this.tipoValidator = ValidationUtils.createNotNullValidator(tipoComprobante, "Debe seleccionar un tipo de comprobante");
        this.monedaValidator = ValidationUtils.createNotNullValidator(moneda, "Debe seleccionar una moneda");
        this.fechaValidator = ValidationUtils.createNotNullValidator(fecha, "Debe seleccionar una fecha");
        this.folioValidator = ValidationUtils.createNotEmptyValidator(folio, "el Folio es requerido");
        this.tipoCambioValidator = ValidationUtils.createMayorCeroValidator(tipoCambio, "El TC debe ser mayor a cero");
        this.importeValidator = ValidationUtils.createMayorCeroValidator(importe, "El Importe debe ser mayor a cero");
        this.subtotalValidator = ValidationUtils.createMayorCeroValidator(subtotal, "El Subtotal debe ser mayor a cero");
        this.totalValidator = ValidationUtils.createMayorCeroValidator(total, "El Total debe ser mayor a cero");

        // Every validator is added to the shared formValidator, so the form is valid only when all
        // ten pass.
        this.formValidator.addValidators(proveedorValidator, sucursalValidator, tipoValidator, monedaValidator, fechaValidator, folioValidator,
                tipoCambioValidator, importeValidator, subtotalValidator, totalValidator);

        // Gives the user one blank row to fill in from the start.
        this.agregarConceptoVacio();

        // The true flag makes mvvmFX run the action on a background thread. The service call
        // happens off the UI thread, and only the list update is posted back.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                List<CfdProveedorResultadoVO> resultados = lectorService.searchCfdProveedor(getSearchEntidad());
                Platform.runLater(() -> {
                    // Clearing and refilling inside one runLater task replaces the old results in
                    // a single step on the JavaFX thread.
                    searchResult.clear();
                    searchResult.addAll(resultados);
                });
            }
        }, true);

        this.deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });

        // Also runs in the background. getEntidad() dereferences proveedor, sucursal, fecha,
        // moneda and tipoComprobante, so each must be set before this action runs, or it throws.
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Stamps the session branch on importacionVO. This can differ from the branch the
                // user picked in the form, which getEntidad() writes into the invoice itself.
                FacturasProveedoresManualModel.this.importacionVO.get().setIdSucursal(SessionHelper.getSucursal().getIdSucursal());
                ResultadoWS rw = lectorService.guardaCfdProveedorManual(getEntidad(), importacionVO.get());
                // A result code of 1 means success. Any other code shows rw.getMensaje() and keeps
                // the form filled so the user can correct it and try again.
                if (rw.getResultado() == 1) {
                    // Both runLater tasks are queued in order, so the form is cleared before the
                    // confirmation appears.
                    Platform.runLater(() -> FacturasProveedoresManualModel.this.clearForm());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturas Proveedores", "El comprobante fue guardado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturas Proveedores", "Hubo un error al guardar el comprobante: " + rw.getMensaje(), null));
                }
            }
        }, true);
    }

    /**
     * Builds a new filter from the f-properties on each search. Esquema is fixed at 0. Null text
     * filters become empty strings, and object filters left unselected leave their field unset on
     * the filter.
     */
    private CfdProveedorFiltroVO getSearchEntidad() {
        CfdProveedorFiltroVO entidad = new CfdProveedorFiltroVO();
        entidad.setEsquema(0);
        if (frfc.get() != null) {
            entidad.setRfcProveedor(frfc.get());
        } else {
            entidad.setRfcProveedor("");
        }
        if (frsocial.get() != null) {
            entidad.setRazonSocialProveedor(frsocial.get());
        } else {
            entidad.setRazonSocialProveedor("");
        }
        if (fserie.get() != null) {
            entidad.setSerie(fserie.get());
        } else {
            entidad.setSerie("");
        }
        if (ffolio.get() != null) {
            entidad.setFolio(ffolio.get());
        } else {
            entidad.setFolio("");
        }

        // Enum and catalog filters pass only their code or id, and only when a value is selected.
        if (ftipoFecha.get() != null) {
            entidad.setTipoFecha(ftipoFecha.get().getTipo());
        }
        if (finicial.get() != null) {
            entidad.setFechaInicial(finicial.get());
        }
        if (ffinal.get() != null) {
            entidad.setFechaFinal(ffinal.get());
        }
        if (fsucursal.get() != null) {
            entidad.setIdSucursal(fsucursal.get().getIdSucursal());
        }
        if (fcaja.get() != null) {
            entidad.setIdCuentaPago(fcaja.get().getIdCuenta());
        }
        if (ftipo.get() != null) {
            entidad.setIdTipoComprobante(ftipo.get().getTipo());
        }
        if (fusuario.get() != null) {
            entidad.setUsuario(fusuario.get());
        } else {
            entidad.setUsuario("");
        }
        if (fmpago.get() != null) {
            entidad.setIdMetodoDePago(fmpago.get().getIdFormaDePago());
        }
        if (ffpago.get() != null) {
            entidad.setIdFormaDePago(ffpago.get().getIdMetodoDePago());
        }
        // Empty text is skipped, but fdias goes to Integer.parseInt, so text that is not a number
        // (for example "30d") throws NumberFormatException inside the background search action.
        if (fdias.get() != null && !fdias.get().isEmpty()) {
            entidad.setDiasCredito(Integer.parseInt(fdias.get()));
        }
        if (fsucursal.get() != null) {
            entidad.setIdSucursal(fsucursal.get().getIdSucursal());
        }
        return entidad;
    }

    /**
     * Resets the entry form for the next invoice. moneda, tipoCambio and tipoComprobante keep
     * their previous values, and sucursal becomes null instead of returning to the session branch.
     * The amount properties are zeroed directly rather than through recalcularTotales.
     */
    public void clearForm() {
        this.setEditingIndex(-1);
        this.proveedor.set(null);
        this.sucursal.set(null);
        this.serie.set("");
        this.folio.set("");
        this.fecha.set(LocalDate.now());
        this.importe.set(BigDecimal.ZERO);
        this.descuento.set(BigDecimal.ZERO);
        this.subtotal.set(BigDecimal.ZERO);
        this.traslados.set(BigDecimal.ZERO);
        this.retenciones.set(BigDecimal.ZERO);
        this.total.set(BigDecimal.ZERO);
        // A new ImportacionAvanzada drops the cost centers loaded for the previous supplier, so
        // loadCentrosCostos will fetch again.
        this.importacionVO.set(new ImportacionAvanzada());

        // The clear must come first: agregarConceptoVacio adds a row only when no blank row
        // exists, and after clearing there is none, so exactly one blank row results.
        this.conceptos.clear();
        this.agregarConceptoVacio();
    }

    @Override
    public void setEntidad(CfdProveedorTO vo) {

    }

    /**
     * Builds a new transfer object on each call; nothing is cached. As an example of the date
     * handling, a fecha of some day becomes midnight of that day for the emission timestamp, and
     * the same date is used unchanged for the due date.
     */
    @Override
    public CfdProveedorTO getEntidad() {
        CfdProveedorTO to = new CfdProveedorTO();
        to.setSerie(this.serie.get());
        to.setFolio(this.folio.get());
        to.setFecha(this.fecha.get().atStartOfDay());
        to.setVencimiento(this.fecha.get());
        to.setIdTipoComprobante(this.tipoComprobante.get().getTipo());
        to.setEsquema(this.tipoComprobante.get().getEsquemaDefault());

        // The currency is sent both as its code string and as its id, both taken from the selected
        // MonedaTO.
        to.setMoneda(this.moneda.get().getmoneda());
        to.setIdMoneda(this.moneda.get().getidMoneda());
        to.setTipoCambio(this.tipoCambio.get());
        to.setUsuario(SessionHelper.getUsuario());
        to.setSubtotal(this.subtotal.get());
        to.setTotal(this.total.get());
        to.setDescuento(this.descuento.get());

        to.setTotalImpuestosRetenidos(this.retenciones.get());
        to.setTotalImpuestosTrasladados(this.traslados.get());

        // Uses the same positive-cantidad filter as recalcularTotales. The blank placeholder row
        // is dropped, and the saved concepts match the totals set just above.
        to.setConceptos(this.conceptos.stream().filter(c -> c.getCantidad() != null && c.getCantidad().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList()));

        to.setIdProveedor(this.proveedor.get().getIdProveedor());
        to.setIdSucursal(sucursal.get().getIdSucursal());
        // Reception and acceptance get the time the entity is built, and the three user fields all
        // get the session user.
        to.setFechaRecepcion(LocalDateTime.now());
        to.setFechaAceptacion(LocalDateTime.now());
        to.setEsquema(tipoComprobante.get().getEsquemaDefault());

        to.setUsuario(SessionHelper.getUsuario());
        to.setUsuarioRecepcion(SessionHelper.getUsuario());
        to.setUsuarioAceptacion(SessionHelper.getUsuario());
        // Saved as originating from CLIENTE with status PENDIENTE, whatever the current state of
        // the filter properties.
        to.setTipoUsuario(TipoOrigenDocumento.CLIENTE.getTipo());
        to.setEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());

        return to;
    }

    @Override
    public void editEntidad(CfdProveedorResultadoVO resultado) {

    }

    @Override
    public CfdProveedorTO findEntidad(CfdProveedorResultadoVO resultado) {
        return null;
    }

    /**
     * Filters return to null and the dates to month-to-date. fsucursal, ftipoFecha and ftipo are
     * not reset, so those choices carry over to the next search.
     */
    public void clearSearch() {
        this.fcaja.set(null);
        this.fdias.set(null);
        this.ffpago.set(null);
        this.festatus.set(null);
        this.ffolio.set(null);
        this.fmpago.set(null);
        this.frfc.set(null);
        this.frsocial.set(null);
        this.ffolio.set(null);
        this.fserie.set(null);
        this.fusuario.set(null);
        this.finicial.set(LocalDate.now().withDayOfMonth(1));
        this.ffinal.set(LocalDate.now());
    }

    public ProveedorVO getProveedor() {
        return proveedor.get();
    }

    public ObjectProperty<ProveedorVO> proveedorProperty() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor.set(proveedor);
    }

    public SucursalTO getSucursal() {
        return sucursal.get();
    }

    public ObjectProperty<SucursalTO> sucursalProperty() {
        return sucursal;
    }

    public void setScursal(SucursalTO sucursal) {
        this.sucursal.set(sucursal);
    }

    public String getSerie() {
        return serie.get();
    }

    public StringProperty serieProperty() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie.set(serie);
    }

    public String getFolio() {
        return folio.get();
    }

    public StringProperty folioProperty() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio.set(folio);
    }

    public LocalDate getFecha() {
        return fecha.get();
    }

    public ObjectProperty<LocalDate> fechaProperty() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha.set(fecha);
    }

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio.get();
    }

    public ObjectProperty<BigDecimal> tipoCambioProperty() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        this.tipoCambio.set(tipoCambio);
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

    public BigDecimal getImporte() {
        return importe.get();
    }

    public ObjectProperty<BigDecimal> importeProperty() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe.set(importe);
    }

    public BigDecimal getDescuento() {
        return descuento.get();
    }

    public ObjectProperty<BigDecimal> descuentoProperty() {
        return descuento;
    }

    public void setDescuento(BigDecimal descuento) {
        this.descuento.set(descuento);
    }

    public BigDecimal getSubtotal() {
        return subtotal.get();
    }

    public ObjectProperty<BigDecimal> subtotalProperty() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal.set(subtotal);
    }

    public BigDecimal getTraslados() {
        return traslados.get();
    }

    public ObjectProperty<BigDecimal> trasladosProperty() {
        return traslados;
    }

    public void setTraslados(BigDecimal traslados) {
        this.traslados.set(traslados);
    }

    public BigDecimal getRetenciones() {
        return retenciones.get();
    }

    public ObjectProperty<BigDecimal> retencionesProperty() {
        return retenciones;
    }

    public void setRetenciones(BigDecimal retenciones) {
        this.retenciones.set(retenciones);
    }

    /**
     * Reads the computed total, which recalcularTotales overwrites on every row change.
     */
    public BigDecimal getTtotal() {
        return total.get();
    }

    public ObjectProperty<BigDecimal> totalProperty() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total.set(total);
    }

    /**
     * From here to getFechaFinal, the accessors expose the search-filter properties under names
     * without the f prefix. For example, razonSocialProperty binds frsocial, not an entry field.
     */
    public String getRazonSocial() {
        return frsocial.get();
    }

    public StringProperty razonSocialProperty() {
        return frsocial;
    }

    public void setRazonSocial(String frsocial) {
        this.frsocial.set(frsocial);
    }

    public String getRfc() {
        return frfc.get();
    }

    public StringProperty rfcProperty() {
        return frfc;
    }

    public void setRfc(String frfc) {
        this.frfc.set(frfc);
    }

    public String getSerieF() {
        return fserie.get();
    }

    public StringProperty serieFProperty() {
        return fserie;
    }

    public void setSerieF(String fserie) {
        this.fserie.set(fserie);
    }

    public String getFolioF() {
        return ffolio.get();
    }

    public StringProperty folioFProperty() {
        return ffolio;
    }

    public void setFolioF(String ffolio) {
        this.ffolio.set(ffolio);
    }

    /**
     * Returns the user filter text, not the session user that getEntidad() writes into the
     * invoice.
     */
    public String getUsuario() {
        return fusuario.get();
    }

    public StringProperty usuarioProperty() {
        return fusuario;
    }

    public void setUsuario(String fusuario) {
        this.fusuario.set(fusuario);
    }

    public String getDias() {
        return fdias.get();
    }

    public StringProperty diasProperty() {
        return fdias;
    }

    public void setDias(String fdias) {
        this.fdias.set(fdias);
    }

    public SucursalTO getSucursalF() {
        return fsucursal.get();
    }

    public ObjectProperty<SucursalTO> sucursalFProperty() {
        return fsucursal;
    }

    public void setSucursalF(SucursalTO fsucursal) {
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

    public TipoComprobante getTipoComprobanteF() {
        return ftipo.get();
    }

    public ObjectProperty<TipoComprobante> tipoComprobanteFProperty() {
        return ftipo;
    }

    public void setTipoComprobanteF(TipoComprobante ftipo) {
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
     * getFormaPago returns the MetodoDePagoTO-typed ffpago, and getMetodoPago returns the
     * FormaDePagoTO-typed fmpago; bind each by its type.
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

    public ImportacionAvanzada getImportacionVO() {
        return importacionVO.get();
    }

    public ObjectProperty<ImportacionAvanzada> importacionVOProperty() {
        return importacionVO;
    }

    public void setImportacionVO(ImportacionAvanzada importacionVO) {
        this.importacionVO.set(importacionVO);
    }

    public ObservableList<ProveedorVO> getProveedores() {
        return proveedores;
    }

    public ObservableList<SucursalTO> getSucursales() {
        return sucursales;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public ObservableList<TipoComprobante> getTipos() {
        return tipos;
    }

    public ObservableList<CuentaPagoTO> getCajas() {
        return cajas;
    }

    /**
     * ffpagos is filled from getMetodosPagoFacturacion and mmpp from getFormasPago, crossed
     * relative to these getter names.
     */
    public ObservableList<MetodoDePagoTO> getFormasPago() {
        return ffpagos;
    }

    public ObservableList<FormaDePagoTO> getMetodosPago() {
        return mmpp;
    }

    public ObservableList<TipoFecha> getTiposFecha() {
        return tiposFecha;
    }

    public ObservableList<CfdConceptoProveedorTO> getConceptos() {
        return conceptos;
    }

    public Validator getProveedorValidator() {
        return proveedorValidator;
    }

    public Validator getSucursalValidator() {
        return sucursalValidator;
    }

    public Validator getFolioValidator() {
        return folioValidator;
    }

    public Validator getFechaValidator() {
        return fechaValidator;
    }

    public Validator getMonedaValidator() {
        return monedaValidator;
    }

    public Validator getTipoCambioValidator() {
        return tipoCambioValidator;
    }

    /**
     * Exposes tipoValidator, the not-null check on tipoComprobante.
     */
    public Validator getTipoComprobanteValidator() {
        return tipoValidator;
    }

    public Validator getImporteValidator() {
        return importeValidator;
    }

    public Validator getSubtotalValidator() {
        return subtotalValidator;
    }

    public Validator getTotalValidator() {
        return totalValidator;
    }

    /**
     * Appends the row after the existing rows, including the blank one. It then adds a blank row
     * only if the new row has a positive cantidad and no blank row remains, and recalculates.
     * cantidad is compared without a null check, so it must be non-null. Example: with [blank],
     * adding a row with cantidad 2 gives [blank, row], and no second blank row is added.
     */
    public void relacionarConcepto(CfdConceptoProveedorTO to) {
        this.conceptos.add(to);
        if (to.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
            this.agregarConceptoVacio();
        }
        this.recalcularTotales();
    }

    /**
     * Sums every row with a positive cantidad. Each row's importe and descuento are added (a null
     * descuento counts as zero), and its taxes are split by TipoImpuesto into withholdings and
     * transfers. Counted rows need a non-null importe and a non-null tax list.
     */
    private void recalcularTotales() {
        BigDecimal tImporte = BigDecimal.ZERO;
        BigDecimal tDescuento = BigDecimal.ZERO;
        BigDecimal tSubtotal = BigDecimal.ZERO;
        BigDecimal tRetenciones = BigDecimal.ZERO;
        BigDecimal tTraslados = BigDecimal.ZERO;
        BigDecimal tTotal = BigDecimal.ZERO;

        for (CfdConceptoProveedorTO to : this.conceptos) {
            if (to.getCantidad() != null && to.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                tImporte = tImporte.add(to.getImporte());
                if (to.getDescuento() != null) {
                    tDescuento = tDescuento.add(to.getDescuento());
                }

                tRetenciones = tRetenciones.add(to.getImpuestos().stream().filter(x -> x.getTipoImpuesto().equals(TipoImpuesto.RETENCION)).map(ImpuestoConceptoDTO::getImporte).reduce(BigDecimal.ZERO, BigDecimal::add));
                tTraslados = tTraslados.add(to.getImpuestos().stream().filter(x -> x.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)).map(ImpuestoConceptoDTO::getImporte).reduce(BigDecimal.ZERO, BigDecimal::add));
            }
        }
        // Example: importe 1000, descuento 100, transferred tax 144 and withholding 10 give
        // subtotal 900 and total 900 + 144 - 10 = 1034.
        tSubtotal = tImporte.subtract(tDescuento);
        tTotal = (tSubtotal.add(tTraslados)).subtract(tRetenciones);

        // Each property is written once, after the loop, so listeners see only the final sums.
        this.importe.set(tImporte);
        this.descuento.set(tDescuento);
        this.traslados.set(tTraslados);
        this.retenciones.set(tRetenciones);
        this.subtotal.set(tSubtotal);
        this.total.set(tTotal);
    }

    /**
     * The index must be inside the list, or remove throws IndexOutOfBoundsException. Removing the
     * blank row does not create a new one; the next relacionarConcepto call with a positive
     * cantidad does.
     */
    public void eliminarConcepto(int index) {
        conceptos.remove(index);
        recalcularTotales();
    }

    /**
     * A row counts as blank when cantidad is null or compareTo returns less than 1, which means
     * zero or negative. A new blank row is added only when none exists, so repeated calls do not
     * stack blank rows.
     */
    public void agregarConceptoVacio() {
        boolean hayVacio = false;
        for (CfdConceptoProveedorTO c : this.conceptos) {
            if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
                hayVacio = true;
                break;
            }
        }
        if (!hayVacio) {
            this.conceptos.add(new CfdConceptoProveedorTO());
        }
    }

    /**
     * Does nothing unless a supplier with a positive id is selected and importacionVO has no cost
     * centers yet. Once centers are present, later calls leave them alone, even if the supplier
     * changes, until clearForm replaces importacionVO.
     */
    public void loadCentrosCostos() {
        if (proveedor.get()!=null && proveedor.get().getIdProveedor() > 0 && (importacionVO.get().getCentros()==null || importacionVO.get().getCentros().size()==0)) {
            if(importacionVO.get().getCentros()==null){
                importacionVO.get().setCentros(new ArrayList<>());
            }
            // The service result is appended directly to the list, so it must return a list and
            // not null.
            importacionVO.get().getCentros().addAll(compraService.getCentrosCostosProveedor(proveedor.get().getIdProveedor()));
        }
        // Sin centros de costo del proveedor: se agrega uno vacío ligado al proveedor
        if (proveedor.get()!=null && proveedor.get().getIdProveedor() > 0 && (importacionVO.get().getCentros()==null || importacionVO.get().getCentros().size()==0)) {
            ProveedorCentroCostoTO vo = new ProveedorCentroCostoTO();
            vo.setIdProveedor(proveedor.get().getIdProveedor());
            if(importacionVO.get().getCentros()==null){
                importacionVO.get().setCentros(new ArrayList<>());
            }
            importacionVO.get().getCentros().add(vo);
        }
    }
}
