/*
 * Backs a JavaFX form for choosing the source documents that an invoice will reference, such as
 * tickets, sales notes, remissions, orders, quotes, vehicle services, invoices or production
 * orders. initialize() fills the permitted document types and currencies, builds the search
 * command and wires the validators, so it must run before any of those are read. The search
 * command reads the filter properties (type, client, currency, date range, folio), queries the
 * matching service and refills folios. The view moves chosen rows into selectedFolios, and
 * getEntidad() packs the type, client, currency and selected ids into a ReferenciaFacturacion.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProduccionService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FacturaReferenciasModel implements PaneModel<ReferenciaFacturacion> {

    /**
     * The service beans are looked up through BeanUtil when the model is constructed, so the bean
     * context must already be running by then.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
    private final IServicioAuto autoServicio = BeanUtil.getBean(IServicioAuto.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IFacturacionService facturasService = BeanUtil.getBean(IFacturacionService.class);
    private final IProduccionService produccionService = BeanUtil.getBean(IProduccionService.class);
    private final ObjectProperty<TipoReferenciaFacturacion> tipo = new SimpleObjectProperty<>();
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    /**
     * Both ends of the search range start at the current day, so a search run before the user
     * touches the dates covers today only.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
    private final StringProperty folio = new SimpleStringProperty();
    private final ObservableList<TipoReferenciaFacturacion> tipos = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final BooleanProperty delDia = new SimpleBooleanProperty(false);
    private final BooleanProperty permitirEdicion = new SimpleBooleanProperty(false);
    /**
     * Holds the results of the last search; each search run clears it before adding the new rows.
     */
    private final ObservableList<Totalizado> folios = FXCollections.observableArrayList();
    /**
     * The rows the user picked from folios; its size drives folioValidator and its ids become the
     * reference list in getEntidad().
     */
    private final ObservableList<Totalizado> selectedFolios = FXCollections.observableArrayList();
    private Command searchFolio;
    private Validator clienteValidator;
    private Validator folioValidator;
    private Validator tipoValidator;
    private Validator monedaValidator;
    /**
     * Live count of selectedFolios, created in initialize() and observed by folioValidator.
     */
    private IntegerBinding selected;
    /**
     * formValidator only checks that something is selected, while searchValidator holds the checks
     * run before a search; the two are exposed separately so the view can gate each action on its
     * own.
     */
    private final CompositeValidator formValidator = new CompositeValidator();
    private final CompositeValidator searchValidator = new CompositeValidator();

    public FacturaReferenciasModel() {
       
    }
    
    
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return new SimpleBooleanProperty(false);
    }

    public void initialize() {
        // Each document type is offered only when the session user holds its matching permission,
        // and types are added in this fixed order, which is the order the list shows them in.
        if (SessionHelper.hasPermiso(Permiso.FACTURACION_REFERENCIAR_TICKET)) {
            tipos.add(TipoReferenciaFacturacion.TICKET);
        }
        if (SessionHelper.hasPermiso(Permiso.FACTURACION_REFERENCIAR_NOTA_VENTA)) {
            tipos.add(TipoReferenciaFacturacion.NOTAS_VENTA);
        }        
        if (SessionHelper.hasPermiso(Permiso.FACTURACION_REFERENCIAR_REMISION)) {
            tipos.add(TipoReferenciaFacturacion.REMISION);
        }
        if (SessionHelper.hasPermiso(Permiso.FACTURACION_REFERENCIAR_PEDIDO)) {
            tipos.add(TipoReferenciaFacturacion.PEDIDO);
        }
        if (SessionHelper.hasPermiso(Permiso.FACTURACION_REFERENCIAR_COTIZACION)) {
            tipos.add(TipoReferenciaFacturacion.COTIZACION);
        }
        if (SessionHelper.hasPermiso(Permiso.FACTURACION_REFERENCIAR_SERVICIO_VEHICULO)) {
            tipos.add(TipoReferenciaFacturacion.SERVICIO_VEHICULO);
        }
        if (SessionHelper.hasPermiso(Permiso.FACTURACION_REFERENCIAR_ORDEN_PRODUCCION)) {
            tipos.add(TipoReferenciaFacturacion.ORDEN_PRODUCCION);
        }

        monedas.addAll(catalogosService.getMonedas());

        // Switching delDia clears the chosen client, so a client picked before the switch never
        // leaks into the other mode; the null check skips the case where no new value is given.
        delDia.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                cliente.set(null);
            }
        });

        // The true flag asks mvvmFX to run the action in the background. No executable condition
        // is passed, so the command is always enabled and callers must check searchValidator
        // themselves.
        searchFolio = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
                // Both lists are emptied first, so a changed type or a search that throws leaves
                // no stale rows behind and formValidator fails until a new row is picked.
                folios.clear();
                selectedFolios.clear();

                // With no type chosen the search only clears the lists. Every branch reads
                // fechaIni and fechaFin, so both must be non-null before running a search.
                if (tipo.get() != null) {
                    switch (tipo.get()) {
                        // Tickets: POS sales in CORTADA or TERMINADA status that are not yet
                        // invoiced. Unlike the NOTAS_VENTA branch, no sale type is set on the
                        // request. The dates are passed as plain days, and the folio filter is
                        // only applied when it holds text.
                        case TICKET ->{
                            PosVentaSearchRequest request = new PosVentaSearchRequest();
                            request.setRangoFecha(new RangoFechasVO(fechaIni.get(), fechaFin.get()));
                            request.addEstatus(EstatusVenta.CORTADA, EstatusVenta.TERMINADA);
                            request.setFacturada(Boolean.FALSE);
                            if(folio.get() != null && !folio.get().isEmpty()){
                                request.setFolio(folio.get());
                            }
                            if(cliente.get() != null){
                                request.setClienteId(cliente.get().getIdCliente());
                            }
                            folios.addAll(posService.searchVentas(request));
                        }
                        // Same request as for tickets but limited to the NOTA_VENTA sale type.
                        case NOTAS_VENTA ->{
                            PosVentaSearchRequest request = new PosVentaSearchRequest();
                            request.setTipo(TipoVentaPos.NOTA_VENTA);
                            request.setRangoFecha(new RangoFechasVO(fechaIni.get(), fechaFin.get()));
                            if(folio.get() != null && !folio.get().isEmpty()){
                                request.setFolio(folio.get());
                            }
                            request.addEstatus(EstatusVenta.CORTADA, EstatusVenta.TERMINADA);
                            request.setFacturada(Boolean.FALSE);
                            if(cliente.get() != null){
                                request.setClienteId(cliente.get().getIdCliente());
                            }
                            folios.addAll(posService.searchVentas(request));
                        }
                        // Remissions are filtered by client id and currency when those are chosen.
                        // A day D becomes the range D 00:00:00 to D 23:59:59, so choosing the same
                        // day for both ends still covers the whole day.
                        case REMISION -> {
                            FiltroBasicoVO filtro = new FiltroBasicoVO();
                            if (cliente.get() != null) {
                                filtro.setIdCliente(cliente.get().getIdCliente());
                            }
                            if (moneda.get() != null) {
                                filtro.setIdMoneda(moneda.get().getidMoneda());
                            }
                            filtro.setFechaInicial(fechaIni.get().atStartOfDay());
                            filtro.setFechaFinal(fechaFin.get().atTime(23, 59, 59));
                            if(folio.get() != null && !folio.get().isEmpty()){
                                filtro.setFolio(folio.get());
                            }
                            folios.addAll(ventasService.getRemisionesAFacturar(filtro));
                        }
                        // Quotes use the same filter shape and the same whole-day range as
                        // remissions, but query the quotes service call.
                        case COTIZACION -> {
                            FiltroBasicoVO filtroC = new FiltroBasicoVO();
                            if (cliente.get() != null) {
                                filtroC.setIdCliente(cliente.get().getIdCliente());
                            }
                            if (moneda.get() != null) {
                                filtroC.setIdMoneda(moneda.get().getidMoneda());
                            }
                            if(folio.get() != null && !folio.get().isEmpty()){
                                filtroC.setFolio(folio.get());
                            }
                            filtroC.setFechaInicial(fechaIni.get().atStartOfDay());
                            filtroC.setFechaFinal(fechaFin.get().atTime(23, 59, 59));
                            folios.addAll(ventasService.getCotizacionesAFacturar(filtroC));
                        }
                        // Orders match the client by business name, not by id, and pass the date
                        // range as the creation date.
                        case PEDIDO -> {
                            FiltroBusquedaPedido filtroP = new FiltroBusquedaPedido();
                            if (cliente.get() != null) {
                                filtroP.setRazonSocial(cliente.get().getRazonSocial());
                            }
                            if (moneda.get() != null) {
                                filtroP.setIdMoneda(moneda.get().getidMoneda());
                            }
                            if(folio.get() != null && !folio.get().isEmpty()){
                                filtroP.setFolio(folio.get());
                            }
                            filtroP.setFechaCreacion(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
                            folios.addAll(ventasService.getPedidosAFacturar(filtroP));
                        }
                        // Vehicle services are limited to TERMINADO status and to the branch of
                        // the current session, with dates compared against the capture date. The
                        // client is matched by business name, and no currency filter is set.
                        case SERVICIO_VEHICULO -> {
                            FiltroServicioVehiculoVO filtroV = new FiltroServicioVehiculoVO();
                            filtroV.setFechaInicio(fechaIni.get().atStartOfDay());
                            filtroV.setFechaFin(fechaFin.get().atTime(23, 59, 59));
                            filtroV.setEstatus(EstatusServicio.TERMINADO.getId());
                            filtroV.setTipoFecha(TipoFechaServicio.FECHA_CAPTURA);
                            filtroV.setSucursal_id(SessionHelper.getSucursal().getIdSucursal());
                            if (cliente.get() != null) {
                                filtroV.setClienteNombre(cliente.get().getRazonSocial());
                            }
                            if(folio.get() != null && !folio.get().isEmpty()){
                                filtroV.setFolio(folio.get());
                            }
                            folios.addAll(autoServicio.searchServicioAutomotriz(filtroV));
                        }
                        // Invoices are searched only among the FACTURA_CFDI_40 voucher type and
                        // the PENDIENTE, PARCIAL and PAGADA statuses. The dates go in as plain
                        // days with no time added.
                        case FACTURA -> {
                            FiltroBusquedaComprobanteVO filtroF = new FiltroBusquedaComprobanteVO();
                            filtroF.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
                            if (cliente.get() != null) {
                                filtroF.setIdCliente(cliente.get().getIdCliente());
                            }
                            if (moneda.get() != null) {
                                filtroF.setIdMoneda(moneda.get().getidMoneda());
                            }
                            if(folio.get() != null && !folio.get().isEmpty()){
                                filtroF.setFolio(folio.get());
                            }
                            filtroF.setFechaInicial(fechaIni.get());
                            filtroF.setFechaFinal(fechaFin.get());
                            filtroF.setEstatus(new ArrayList<>());
                            filtroF.getEstatus().add(EstatusDocumento.PENDIENTE);
                            filtroF.getEstatus().add(EstatusDocumento.PARCIAL);
                            filtroF.getEstatus().add(EstatusDocumento.PAGADA);
                            // Each found invoice is copied into a new CfdTO carrying only the
                            // document id, voucher id, total and date, and these copies are what
                            // the result list holds.
                            folios.addAll(facturasService.searchFacturas(filtroF)
                                    .stream().map(r -> {
                                        CfdTO factura = new CfdTO();
                                        factura.setIdDocumento(r.getIdDocumento());
                                        factura.setIdComprobante(r.getIdComprobante());
                                        factura.setTotal(r.getTotal());
                                        factura.setFecha(r.getFecha());
                                        return factura;
                                    }).collect(Collectors.toList()));
                        }
                        // Production orders filter by client id and the session branch, with dates
                        // matched on the capture date. Folio and currency are not applied in this
                        // branch.
                        case ORDEN_PRODUCCION -> {
                            FiltroOrdenServicioVO find = new FiltroOrdenServicioVO();
                            if (cliente.get() != null) {
                                find.setClienteId(cliente.get().getIdCliente());
                            }
                            find.setSucursal_id(SessionHelper.getSucursal().getIdSucursal());
                            find.setTipoFecha(TipoFechaOrden.FECHA_CAPTURA);
                            find.setFechaInicio(fechaIni.get().atStartOfDay());
                            find.setFechaFin(fechaFin.get().atTime(23, 59, 59));
                            folios.addAll(produccionService.getOrdenesServicioAFacturar(find));
                        }
                    }
                }
            }
        }, true);

        // The size binding updates as the view adds or removes selections, so the validator below
        // re-evaluates without manual calls.
        selected = Bindings.size(selectedFolios);
        // The form is valid only with at least one selected row, for example a size of 1 passes
        // and 0 shows the error.
        folioValidator = new FunctionBasedValidator<>(selected, s -> s.intValue() > 0, ValidationMessage.error("Debe haber un folio seleccionado"));
        // The rule passes when any one of these holds: delDia is on, the folio text is non-empty
        // (JavaFX treats a null string as empty here), or a client is chosen. So a folio search or
        // a delDia search needs no client.
        clienteValidator = new ObservableRuleBasedValidator();
        ((ObservableRuleBasedValidator) clienteValidator).
                addRule(delDia.or(folio.isNotEmpty()).or(cliente.isNotNull()), ValidationMessage.error("Seleccionar un cliente"));
        // Fails while tipo is null.
        tipoValidator = ValidationUtils.createNotNullValidator(tipo, "Seleccionar un tipo de documento");
        monedaValidator = ValidationUtils.createNotNullValidator(tipo, "Seleccionar una moneda");

        formValidator.addValidators(folioValidator);
        // The client, type and currency validators are combined so the view can read one status
        // before allowing a search.
        searchValidator.addValidators(clienteValidator, tipoValidator, monedaValidator);
    }

    @Override
    public void setEntidad(ReferenciaFacturacion referencia) {
    }

    @Override
    public ReferenciaFacturacion getEntidad() {
        // With no client chosen the reference carries client id 0.
        int clienteId = 0;
        if (cliente.get() != null) {
            clienteId = cliente.get().getIdCliente();
        }
        // Each selected row's getId() is narrowed to int and collected in selection order, for
        // example rows with ids 15 and 22 give the list [15, 22].
        ReferenciaFacturacion ref = new ReferenciaFacturacion(tipo.get(), clienteId, selectedFolios.stream().map(fs -> (int) fs.getId()).collect(Collectors.toList()));
        // delDia is passed through as the global-invoice flag.
        ref.setFacturaGlobal(delDia.get());
        // The currency id is set only when a currency is chosen; otherwise the reference keeps
        // whatever its constructor left there.
        if (moneda.get() != null) {
            ref.setMonedaId(moneda.get().getidMoneda());
        }
        // permitirEdicion is passed through as the flag for editable line items.
        ref.setPartidasEditables(permitirEdicion.get());
        return ref;
    }
    
    /**
     * Replaces the type list outright, so calling it after initialize() discards the
     * permission-based list. Passing true offers only FACTURA; false offers five fixed types
     * without checking permissions, which leaves out SERVICIO_VEHICULO and ORDEN_PRODUCCION.
     */
    public void inicializarReferencias(boolean isTraslados) {
        tipos.clear();
        if(isTraslados) {
            tipos.add(TipoReferenciaFacturacion.FACTURA);
        }else {
            tipos.addAll(
                TipoReferenciaFacturacion.TICKET,
                TipoReferenciaFacturacion.NOTAS_VENTA,
                TipoReferenciaFacturacion.REMISION,
                TipoReferenciaFacturacion.PEDIDO,
                TipoReferenciaFacturacion.COTIZACION
            );
            
        }
    }

    public LocalDate getInicio() {
        return inicio.get();
    }

    /**
     * A separate date pair from fechaIni and fechaFin; the search command reads fechaIni and
     * fechaFin, not these.
     */
    private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now());

    public ObjectProperty<LocalDate> inicioProperty() {
        return inicio;
    }

    public void setInicio(LocalDate inicio) {
        this.inicio.set(inicio);
    }

    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());

    public LocalDate getFin() {
        return fin.get();
    }

    public ObjectProperty<LocalDate> finProperty() {
        return fin;
    }

    public void setFin(LocalDate fin) {
        this.fin.set(fin);
    }

    /**
     * The live results list, meant for the view to bind a table to.
     */
    public ObservableList<Totalizado> getFolios() {
        return folios;
    }

    /**
     * Null until initialize() has run.
     */
    public Command getSearchFolio() {
        return searchFolio;
    }

    /**
     * The same list object the validators observe, so the view should change its contents rather
     * than replace it.
     */
    public ObservableList<Totalizado> getSelectedFolios() {
        return selectedFolios;
    }

    /**
     * Status of the selection check only; the search checks are read through getSearchValidator().
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public Validator getTipoValidator() {
        return tipoValidator;
    }

    /**
     * Returns the validator built in initialize(), which is null until then.
     */
    public Validator getMonedaValidator() {
        return monedaValidator;
    }

    public TipoReferenciaFacturacion getTipo() {
        return tipo.get();
    }

    /**
     * The search command reads this value when it runs, so a change only takes effect on the next
     * search.
     */
    public ObjectProperty<TipoReferenciaFacturacion> tipoProperty() {
        return tipo;
    }

    public void setTipo(TipoReferenciaFacturacion tipo) {
        this.tipo.set(tipo);
    }

    public ClienteBase getCliente() {
        return cliente.get();
    }

    /**
     * Also cleared by the delDia listener whenever that flag changes.
     */
    public ObjectProperty<ClienteBase> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
    }

    public LocalDate getFechaIni() {
        return fechaIni.get();
    }

    /**
     * Its value must be non-null when a search runs, because every search branch reads it.
     */
    public ObjectProperty<LocalDate> fechaIniProperty() {
        return fechaIni;
    }

    public void setFechaIni(LocalDate fechaIni) {
        this.fechaIni.set(fechaIni);
    }

    public LocalDate getFechaFin() {
        return fechaFin.get();
    }

    /**
     * Its value must be non-null when a search runs, because every search branch reads it.
     */
    public ObjectProperty<LocalDate> fechaFinProperty() {
        return fechaFin;
    }

    public void setFechaFin(LocalDate fechaFin) {
        this.fechaFin.set(fechaFin);
    }

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    /**
     * Read when a search runs and again by getEntidad(), so the reference uses the currency chosen
     * at build time, not at search time.
     */
    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    /**
     * Filled by initialize() and replaced by inicializarReferencias(boolean); the view binds its
     * type choices to this list.
     */
    public ObservableList<TipoReferenciaFacturacion> getTipos() {
        return tipos;
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    public boolean isDelDia() {
        return delDia.get();
    }

    /**
     * Turning this on lets a search pass the client check with no client chosen, and it is copied
     * into the reference as the global-invoice flag.
     */
    public BooleanProperty delDiaProperty() {
        return delDia;
    }

    public void setDelDia(boolean delDia) {
        this.delDia.set(delDia);
    }

    public Validator getClienteValidator() {
        return clienteValidator;
    }

    /**
     * Combines the client, type and currency checks set up in initialize().
     */
    public CompositeValidator getSearchValidator() {
        return searchValidator;
    }

    public boolean isPermitirEdicion() {
        return permitirEdicion.get();
    }

    /**
     * Read only by getEntidad(); it has no effect on the search.
     */
    public BooleanProperty permitirEdicionProperty() {
        return permitirEdicion;
    }

    public void setPermitirEdicion(boolean permitirEdicion) {
        this.permitirEdicion.set(permitirEdicion);
    }

    public String getFolio() {
        return folio.get();
    }

    /**
     * Read as a search filter only when it holds text, and a non-empty value also lets the client
     * check pass without a client.
     */
    public StringProperty folioProperty() {
        return folio;
    }
}
