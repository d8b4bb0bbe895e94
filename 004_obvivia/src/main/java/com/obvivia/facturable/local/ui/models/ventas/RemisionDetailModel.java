/*
 * Holds a remission's header, totals, line items and audit trail as JavaFX properties for a detail
 * pane, filled from a RemisionTO. initialize loads the client list, status values and currency
 * catalog, and it must run first because setEntidad looks up the remission's client and currency
 * in those lists by id. setEntidad copies the amounts, sets a missing status to BORRADOR, turns
 * the delivery address, operator and transport ids into display text through service calls, and
 * replaces the line items. It also empties the audit list, so the audit command fetches the trail
 * again for the newly shown remission the next time it runs.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RemisionDetailModel implements PaneModel<RemisionTO> {

    /**
     * All four services are looked up through BeanUtil when the model is constructed, before
     * initialize runs.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

    private final IntegerProperty idRemision = new SimpleIntegerProperty(0);
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final StringProperty folio = new SimpleStringProperty();
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
    /**
     * Starts as BORRADOR, the same value setEntidad uses when the entity has no status.
     */
    private final ObjectProperty<EstatusDocumentoAdmin> estatus = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
    private final StringProperty direccionEntrega = new SimpleStringProperty();
    private final StringProperty operador = new SimpleStringProperty();
    private final StringProperty trasporte = new SimpleStringProperty();

    /**
     * The six amount properties start at zero, so bindings have a value before any remission is
     * loaded.
     */
    private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final StringProperty descripcion = new SimpleStringProperty();
    private final ObservableList<RemisionConceptoTO> conceptos = FXCollections.observableArrayList();
    private final ObservableList<ProcesoAuditoria> auditoria = FXCollections.observableArrayList();


    /**
     * monedas and clientes are the lists that setEntidad searches by id for moneda and cliente, so
     * they must be filled before an entity is set.
     */
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    /**
     * Holds EstatusDocumento values, a different enum from the EstatusDocumentoAdmin held in
     * estatus.
     */
    private final ObservableList<EstatusDocumento> estatuses = FXCollections.observableArrayList();


    private Command saveCommand;
    private Command auditoriaCommand;

    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        // Entries are appended, so calling initialize twice duplicates every catalog.
        clientes.addAll(facturacionService.getClientesFacturacion());
        estatuses.addAll(EstatusDocumento.values());
        monedas.addAll(catalogosService.getMonedas());


        saveCommand = new DelegateCommand(()->new Action() {
            @Override
            protected void action() {

            }
        });

        // Loads the audit trail on demand instead of when the remission is set.
        auditoriaCommand = new DelegateCommand(()->new Action() {
            @Override
            protected void action() throws Exception {
                // la auditoria se carga solo la primera vez
                if(auditoria.size() == 0){
                    // Fetched for the REMISION_33 document type and the current idRemision;
                    // setEntidad empties the list, so a newly set remission is fetched afresh.
                    auditoria.addAll(catalogosService.getAuditoriaDocumento(TiposComprobante.REMISION_33, idRemision.get()));
                }
            }
        });
    }


    @Override
    public RemisionTO getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(RemisionTO vo) {
        // The client and currency lookups below compare ids and leave null when no catalog entry
        // matches.
        idRemision.set(vo.getIdRemision());
        folio.set(vo.getFolio());
        cliente.set(clientes.stream().filter(c->vo.getIdCliente() == c.getIdCliente()).findFirst().orElse(null));
        // Needs vo.getMoneda() to be non-null, because its id is read for the comparison.
        moneda.set(monedas.stream().filter(x-> x.getidMoneda() == vo.getMoneda().getidMoneda()).findFirst().orElse(null));
        tipoCambio.set(vo.getTipoCambio());
        // importe is the amount before discount: a subtotal of 90 with a discount of 10 gives 100.
        importe.set(vo.getSubtotal().add(vo.getDescuentoTotal()));
        descuento.set(vo.getDescuentoTotal());
        subtotal.set(vo.getSubTotal());
        trasladados.set(vo.getImpuestosTrasladados());
        retenidos.set(vo.getImpuestosRetenidos());
        total.set(vo.getTotal());

        // A null status falls back to BORRADOR instead of keeping the previous remission's status.
        if(vo.getEstatus() != null){
            estatus.set(vo.getEstatus());
        }else {
            estatus.set(EstatusDocumentoAdmin.BORRADOR);
        }

        // An id of 0 or less means no delivery address. Otherwise the address is fetched and shown
        // as street, exterior number and neighborhood joined by spaces.
        if(vo.getIdDireccionEntrega() > 0){
            DireccionDTO dto = ventasService.getDireccionEntrega(vo.getIdDireccionEntrega());
            direccionEntrega.set(String.format("%s %s %s", dto.getCalle(), dto.getNumExterior(), dto.getColonia()));
        }else {
            direccionEntrega.set(null);
        }

        if(vo.getIdOperador() > 0){
            // Only the operator's full name is kept, not the id or the fetched object.
            operador.set(comExtService.getOperador(vo.getIdOperador()).getNombreCompleto());
        }else {
            operador.set(null);
        }

        if(vo.getIdTrasporte() > 0){
            // Follows the same rule as the operator: a positive id is resolved to the transport's
            // name, and any other id clears the field.
            trasporte.set(ventasService.getTrasporte(vo.getIdTrasporte()).getNombre());
        }else {
            trasporte.set(null);
        }

        // Line items are replaced, not merged, so rows from the previous remission do not remain.
        conceptos.clear();
        conceptos.addAll(vo.getPartidas());
        // Clearing the list here is what lets auditoriaCommand run its fetch again for this
        // remission.
        auditoria.clear();
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation(){
        return formValidator.getValidationStatus();
    }

    /**
     * Holds the matching entry from clientes, or null when the remission's client is not in that
     * list.
     */
    public ClienteBase getCliente() {
        return cliente.get();
    }

    public ObjectProperty<ClienteBase> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
    }

    public EstatusDocumentoAdmin getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusDocumentoAdmin estatus) {
        this.estatus.set(estatus);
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

    public BigDecimal getTrasladados() {
        return trasladados.get();
    }

    public ObjectProperty<BigDecimal> trasladadosProperty() {
        return trasladados;
    }

    public void setTrasladados(BigDecimal trasladados) {
        this.trasladados.set(trasladados);
    }

    public BigDecimal getRetenidos() {
        return retenidos.get();
    }

    public ObjectProperty<BigDecimal> retenidosProperty() {
        return retenidos;
    }

    public void setRetenidos(BigDecimal retenidos) {
        this.retenidos.set(retenidos);
    }

    public BigDecimal getTotal() {
        return total.get();
    }

    public ObjectProperty<BigDecimal> totalProperty() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total.set(total);
    }

    public String getDescripcion() {
        return descripcion.get();
    }

    public StringProperty descripcionProperty() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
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

    /**
     * Holds the catalog instance matched by id, not the MonedaTO from the entity, so selectors
     * that show monedas can find it.
     */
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

    /**
     * Holds the entity's RemisionConceptoTO objects, which setEntidad adds to this list directly.
     */
    public ObservableList<RemisionConceptoTO> getConceptos() {
        return conceptos;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // The pane is busy while saveCommand runs; saveCommand exists only after initialize.
        return saveCommand.runningProperty();
    }

    /**
     * Empty after each setEntidad until auditoriaCommand runs.
     */
    public ObservableList<ProcesoAuditoria> getAuditoria() {
        return auditoria;
    }

    public Command getAuditoriaCommand() {
        return auditoriaCommand;
    }

    /**
     * Holds formatted text only; this model keeps no address id.
     */
    public String getDireccionEntrega() {
        return direccionEntrega.get();
    }

    public StringProperty direccionEntregaProperty() {
        return direccionEntrega;
    }

    public void setDireccionEntrega(String direccionEntrega) {
        this.direccionEntrega.set(direccionEntrega);
    }

    /**
     * Holds the operator's full name for display; the operator id is not kept.
     */
    public String getOperador() {
        return operador.get();
    }

    public StringProperty operadorProperty() {
        return operador;
    }

    public void setOperador(String operador) {
        this.operador.set(operador);
    }

    /**
     * Holds the transport's name for display; its id is not kept.
     */
    public String getTrasporte() {
        return trasporte.get();
    }

    public StringProperty trasporteProperty() {
        return trasporte;
    }

    public void setTrasporte(String trasporte) {
        this.trasporte.set(trasporte);
    }
}
