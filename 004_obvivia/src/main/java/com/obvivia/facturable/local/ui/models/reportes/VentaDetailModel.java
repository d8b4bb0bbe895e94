/*
 * Holds the observable state of one recorded sale for a detail pane, so a view can bind to its
 * client, folio, status, amounts and line items. initialize must run first: it fills the client
 * and status choice lists and creates saveCommand. setEntidad then copies a PosVentaHistoricoVO
 * into the properties, resolving the sale's client against the loaded client list. busyProperty
 * reports the running state of saveCommand, so it also depends on initialize having run.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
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

import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class VentaDetailModel implements PaneModel<PosVentaHistoricoVO>{
    
    /**
     * The services are looked up through BeanUtil once, while the instance's fields are
     * initialized, so the bean context has to be ready before this model is constructed.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    
    // PROPERTIES
    
    private final LongProperty id = new SimpleLongProperty(0l);
    
    /**
     * Holds either the matching entry from clientes or the placeholder client built in setEntidad,
     * so a bound selector always shows a value after setEntidad.
     */
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final StringProperty folio = new SimpleStringProperty();
    /**
     * BORRADOR is the starting value and also the fallback setEntidad uses when the sale has no
     * status.
     */
    private final ObjectProperty<EstatusVenta> estatus = new SimpleObjectProperty<>(EstatusVenta.BORRADOR);
    
    /**
     * The amount properties start at BigDecimal.ZERO, so bound views never see null before the
     * first setEntidad.
     */
    private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);    
        
    /**
     * The sale's line items, emptied and refilled by each setEntidad.
     */
    private final ObservableList<VentaPartidaHistoricoVO> conceptos = FXCollections.observableArrayList();
        
    /**
     * Choice lists for the client and status selectors, filled in initialize.
     */
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<EstatusVenta> estatuses = FXCollections.observableArrayList();
        
    // COMMANDS
    
    private Command saveCommand;
    
    // VALIDATION
    
    private final CompositeValidator formValidator = new CompositeValidator();
    
    public void initialize() {
        
        // addAll appends, so calling initialize a second time would add a second copy of every
        // client and status.
        clientes.addAll(facturacionService.getClientesFacturacion());
        estatuses.addAll(EstatusVenta.values());
        
        // saveCommand is only created here, so getSaveCommand and busyProperty return or use null
        // until initialize has run.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                              
            }
        });
    }
    
    @Override
    public PosVentaHistoricoVO getEntidad() {
        return null;
    }

    /**
     * vo must be non-null, and its subtotal, discount total and partidas list are used without
     * null checks.
     */
    @Override
    public void setEntidad(PosVentaHistoricoVO vo) {
                
        this.id.set(vo.getId());
        folio.set(vo.getFolio());
        // A placeholder client with id 0 and the name "Venta al Público" is used when no loaded
        // client has the sale's client id, including when clientes is still empty.
        ClienteBase cb = new ClienteBase();
        cb.setIdCliente(0);
        cb.setRazonSocial("Venta al Público");
        cliente.set(clientes.stream().filter(c -> vo.getClienteId() == c.getIdCliente()).findFirst().orElse(cb));
        // importe is the subtotal minus the discount, while subtotal keeps the value before
        // discount; for example 100.00 - 15.00 gives an importe of 85.00.
        importe.set(vo.getSubtotal().subtract(vo.getDescuentoTotal()));
        descuento.set(vo.getDescuentoTotal());
        subtotal.set(vo.getSubtotal());
        trasladados.set(vo.getImpuestosTrasladados());
        // Withheld taxes are always reset to zero rather than read from vo.
        retenidos.set(BigDecimal.ZERO);
        total.set(vo.getTotal());
        // A missing status falls back to BORRADOR, so the status selector never holds null after
        // this call.
        if (vo.getEstatus()!=null) {
            estatus.set(vo.getEstatus());
        } else {
            estatus.set(EstatusVenta.BORRADOR);
        }
        // The list is cleared first so the lines of a previously shown sale do not remain.
        conceptos.clear();
        conceptos.addAll(vo.getPartidas());
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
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

    public EstatusVenta getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusVenta> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusVenta estatus) {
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

    public String getFolio() {
        return folio.get();
    }

    public StringProperty folioProperty() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio.set(folio);
    }

    public ObservableList<VentaPartidaHistoricoVO> getConceptos() {
        return conceptos;
    }
    
    /**
     * saveCommand is null until initialize runs, and calling this earlier dereferences it.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
         Command reactionFriendlyCommand = saveCommand;
         return reactionFriendlyCommand.runningProperty();
    } 
}
