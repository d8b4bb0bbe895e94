/*
 * View model for a selection pane that turns chosen order or quote folios into a
 * ReferenciaFacturacion carrying a client id, currency id and folio ids. The constructor only
 * looks up the two services and creates empty properties and lists. initialize() fills the type
 * choices from session permissions, loads currencies, and builds the search command and
 * validators, so it must run before getSearchFolio(), the validator getters or formValidation()
 * are used. Running the search refills folios from ventasService. The view fills selectedFolios,
 * and getEntidad() turns that selection into the result.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaRemision;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RemisionReferenciasModel implements PaneModel<ReferenciaFacturacion> {

    private final IVentasService ventasService;
    private final ICatalogosService catalogosService;
    private final ObjectProperty<TipoReferenciaRemision> tipo;
    private final ObjectProperty<ClienteBase> cliente;
    private final ObjectProperty<MonedaTO> moneda;

    private final ObjectProperty<LocalDate> fechaIni;
    private final ObjectProperty<LocalDate> fechaFin;
    private final ObservableList<TipoReferenciaRemision> tipos;
    private final ObservableList<ClienteBase> clientes;
    private final ObservableList<MonedaTO> monedas;
    /**
     * Results of the last search. Each run of searchFolio replaces them.
     */
    private final ObservableList<Totalizado> folios;
    /**
     * Subset of folios chosen in the view. Its ids become the reference's folio list, and its size
     * feeds folioValidator.
     */
    private final ObservableList<Totalizado> selectedFolios;

    private Command searchFolio;

    private Validator folioValidator;
    private Validator clienteValidator;
    private Validator monedaValidator;
    /**
     * Live count of selectedFolios, created in initialize().
     */
    private IntegerBinding selected;
    private final CompositeValidator formValidator = new CompositeValidator();

    private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
    
    /**
     * Services come from BeanUtil at construction, but no service is called here. Catalog loading
     * waits for initialize(), and both date properties start at today.
     */
    public RemisionReferenciasModel() {
        ventasService = BeanUtil.getBean(IVentasService.class);
        catalogosService = BeanUtil.getBean(ICatalogosService.class);

        tipo = new SimpleObjectProperty<>();
        cliente = new SimpleObjectProperty<>();
        moneda = new SimpleObjectProperty<>();
        fechaIni = new SimpleObjectProperty<>(LocalDate.now());
        fechaFin = new SimpleObjectProperty<>(LocalDate.now());

        tipos = FXCollections.observableArrayList();
        clientes = FXCollections.observableArrayList();
        monedas = FXCollections.observableArrayList();

        folios = FXCollections.observableArrayList();
        selectedFolios = FXCollections.observableArrayList();

    }

    /**
     * Meant to run once: a second call appends the permitted types and the currencies again, and
     * adds a second set of validators to formValidator. If the user has neither permission, tipos
     * stays empty.
     */
    public void initialize() {
        if (SessionHelper.hasPermiso(Permiso.REMISIONES_REFERENCIAR_PEDIDO)) {
            tipos.add(TipoReferenciaRemision.PEDIDO);
        }

        if (SessionHelper.hasPermiso(Permiso.REMISIONES_REFERENCIAR_COTIZACION)) {
            tipos.add(TipoReferenciaRemision.COTIZACION);
        }

        monedas.addAll(catalogosService.getMonedas());
        // The true flag asks mvvmfx's DelegateCommand to run the action in the background. Each
        // run reads the current tipo, client, currency and dates at execution time.
        searchFolio = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Both lists are cleared first so a selection from an earlier search can't reach
                // getEntidad(). With tipo null, neither branch runs and the lists stay empty.
                folios.clear();
                selectedFolios.clear();
                //Buscamos los pedidos
                if (tipo.get() == TipoReferenciaRemision.PEDIDO) {
                    // The order search filters by the client's razón social rather than its id.
                    // The value is left null when no client is chosen.
                    String cte = null;
                    if (cliente.get() != null) {
                        cte = cliente.get().getRazonSocial();
                    }

                    FiltroBusquedaPedido filtro = new FiltroBusquedaPedido();
                    filtro.setRazonSocial(cte);
                    // The currency is optional for the search, so without one no currency id is
                    // set on the filter.
                    if (moneda.get() != null) {
                        filtro.setIdMoneda(moneda.get().getidMoneda());
                    }
                    // The range runs from 00:00:00 of fechaIni to 23:59:59 of fechaFin, so both
                    // end days are included; equal dates give one full day. A null date makes
                    // atStartOfDay or atTime throw a NullPointerException.
                    filtro.setFechaCreacion(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));

                    folios.addAll(ventasService.getPedidosAFacturar(filtro));
                }

                if (tipo.get() == TipoReferenciaRemision.COTIZACION) {
                    FiltroBasicoVO filtro = new FiltroBasicoVO();
                    
                    
                    // Unlike the order branch, this branch dereferences the client directly, so a
                    // quote search needs a selected client or it throws a NullPointerException.
                    filtro.setIdCliente(cliente.get().getIdCliente());
                    if (moneda.get() != null) {
                        filtro.setIdMoneda(moneda.get().getidMoneda());
                    }

                    filtro.setFechaInicial(fechaIni.get().atStartOfDay());
                    filtro.setFechaFinal(fechaFin.get().atTime(23, 59, 59));

                    folios.addAll(ventasService.getCotizacionesAFacturar(filtro));
                }

            }
        }, true);

        // folioValidator fails while this count is 0 and passes from 1 selected folio upward.
        selected = Bindings.size(selectedFolios);
        clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Seleccionar un cliente");
        folioValidator = new FunctionBasedValidator<Number>(selected, input -> input.intValue() > 0, ValidationMessage.error("Debe haber un folio seleccionado"));
        monedaValidator = ValidationUtils.createNotNullValidator(moneda, "Seleccionar una moneda");

        // formValidation() reports the combined status of all three checks: at least one folio, a
        // currency and a client.
        formValidator.addValidators(folioValidator, monedaValidator, clienteValidator);

    }

    @Override
    public void setEntidad(ReferenciaFacturacion referencia) {

    }

    /**
     * With no client, clienteId stays 0. Any tipo other than COTIZACION, null included, produces a
     * PEDIDO reference. Each folio id is cast to int in selection order.
     */
    @Override
    public ReferenciaFacturacion getEntidad() {
        int clienteId = 0;
        if (cliente.get() != null) {
            clienteId = cliente.get().getIdCliente();
        }

        ReferenciaFacturacion ref;
        if (tipo.get() == TipoReferenciaRemision.COTIZACION) {
            ref = new ReferenciaFacturacion(TipoReferenciaFacturacion.COTIZACION, clienteId, selectedFolios.stream().map(fs -> (int) fs.getId()).collect(Collectors.toList()));
        } else {
            ref = new ReferenciaFacturacion(TipoReferenciaFacturacion.PEDIDO, clienteId, selectedFolios.stream().map(fs -> (int) fs.getId()).collect(Collectors.toList()));
        }
        // Requires a selected currency, or this throws a NullPointerException. Call it once
        // formValidation() is valid, since monedaValidator guards this case.
        ref.setMonedaId(moneda.get().getidMoneda());
        return ref;
    }

    public TipoReferenciaRemision getTipo() {
        return tipo.get();
    }

    public ObjectProperty<TipoReferenciaRemision> tipoProperty() {
        return tipo;
    }

    public void setTipo(TipoReferenciaRemision tipo) {
        this.tipo.set(tipo);
    }

    public LocalDate getInicio() {
        return inicio.get();
    }

    public ObjectProperty<LocalDate> inicioProperty() {
        return inicio;
    }

    public void setInicio(LocalDate inicio) {
        this.inicio.set(inicio);
    }

    public LocalDate getFin() {
        return fin.get();
    }

    public ObjectProperty<LocalDate> finProperty() {
        return fin;
    }

    public void setFin(LocalDate fin) {
        this.fin.set(fin);
    }

    public ObservableList<Totalizado> getFolios() {
        return folios;
    }

    public Command getSearchFolio() {
        return searchFolio;
    }

    public ObservableList<Totalizado> getSelectedFolios() {
        return selectedFolios;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public ObservableList<TipoReferenciaRemision> getTipos() {
        return tipos;
    }

    public ClienteBase getCliente() {
        return cliente.get();
    }

    public ObjectProperty<ClienteBase> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
    }

    public LocalDate getFechaIni() {
        return fechaIni.get();
    }

    public ObjectProperty<LocalDate> fechaIniProperty() {
        return fechaIni;
    }

    public void setFechaIni(LocalDate fechaIni) {
        this.fechaIni.set(fechaIni);
    }

    public LocalDate getFechaFin() {
        return fechaFin.get();
    }

    public ObjectProperty<LocalDate> fechaFinProperty() {
        return fechaFin;
    }

    public void setFechaFin(LocalDate fechaFin) {
        this.fechaFin.set(fechaFin);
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

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

    /**
     * Returns a new property fixed at false on every call, so this pane does not report busy while
     * searchFolio runs.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return new SimpleBooleanProperty(false);
    }

    /**
     * Like the other validator getters, this returns null until initialize() has run.
     */
    public Validator getClienteValidator() {
        return clienteValidator;
    }

    public Validator getFolioValidator() {
        return folioValidator;
    }

    public Validator getMonedaValidator() {
        return monedaValidator;
    }
}
