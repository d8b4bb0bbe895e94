/*
 * Detail view model for one historical point-of-sale sale: setEntidad spreads a
 * PosVentaHistoricoVO across JavaFX properties that the view binds to. Amounts are copied, except
 * importe, which is derived as subtotal plus discount, and retenidos, which is set to zero. The
 * date is formatted to text. The customer is resolved against the client list that initialize
 * loads from the billing service, falling back to a "Venta al Público" placeholder with id 0 when
 * no client matches. So initialize must run before setEntidad, and before busyProperty, which
 * reads the command it creates. getEntidad returns null.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;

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

public class NotaVentaDetailModel implements PaneModel<PosVentaHistoricoVO>
{

    private final IVentasService ventasService;
    /**
     * Supplies the client list that initialize loads and that setEntidad searches when resolving
     * the customer.
     */
    private final IFacturacionService facturacionService;
    private final ICatalogosService catalogosService;
    private final LongProperty idRemision;
    private final StringProperty folio;        
    /**
     * Held as already formatted text rather than a date value, so the view shows it as is.
     */
    private final StringProperty fecha;    
    private final ObjectProperty<EstatusVenta> estatus;
    /**
     * Holds either the matching entry from clientes or a newly built placeholder customer with id
     * 0, never null after setEntidad.
     */
    private final ObjectProperty<ClienteBase> cliente;
    private final StringProperty direccionEntrega;
    private final StringProperty operador;
    private final StringProperty trasporte;
    private final ObjectProperty<BigDecimal> importe;
    private final ObjectProperty<BigDecimal> descuento;
    private final ObjectProperty<BigDecimal> subtotal;
    private final ObjectProperty<BigDecimal> trasladados;
    private final ObjectProperty<BigDecimal> retenidos;
    private final ObjectProperty<BigDecimal> total;    
    private final StringProperty moneda;
    private final ObjectProperty<BigDecimal> tipoCambio;
    /**
     * Line items of the sale currently shown, replaced as a whole by each setEntidad call.
     */
    private final ObservableList<VentaPartidaHistoricoVO> conceptos;
    /**
     * Loaded once in initialize; setEntidad only searches this snapshot, so clients added in the
     * service later are not found until a new model is initialized.
     */
    private final ObservableList<ClienteBase> clientes;    
    private final ObservableList<EstatusVenta> estatuses;    
      
    private Command saveCommand;
    private final CompositeValidator formValidator;

    /**
     * Every amount and the exchange rate start at BigDecimal.ZERO and the status at BORRADOR, so
     * views bound before setEntidad show zeros and a draft status instead of nulls.
     */
    public NotaVentaDetailModel()
    {
        ventasService = BeanUtil.getBean(IVentasService.class);
        facturacionService = BeanUtil.getBean(IFacturacionService.class);
        catalogosService = BeanUtil.getBean(ICatalogosService.class);
        
        idRemision          = new SimpleLongProperty(0);
        cliente             = new SimpleObjectProperty();
        folio               = new SimpleStringProperty();
        fecha               = new SimpleStringProperty();
        estatus             = new SimpleObjectProperty(EstatusVenta.BORRADOR);
        direccionEntrega    = new SimpleStringProperty();
        operador            = new SimpleStringProperty();
        trasporte           = new SimpleStringProperty();
        importe             = new SimpleObjectProperty(BigDecimal.ZERO);
        descuento           = new SimpleObjectProperty(BigDecimal.ZERO);
        subtotal            = new SimpleObjectProperty(BigDecimal.ZERO);
        trasladados         = new SimpleObjectProperty(BigDecimal.ZERO);
        retenidos           = new SimpleObjectProperty(BigDecimal.ZERO);
        total               = new SimpleObjectProperty(BigDecimal.ZERO);        
        moneda              = new SimpleStringProperty();
        tipoCambio          = new SimpleObjectProperty(BigDecimal.ZERO);
        conceptos           = FXCollections.observableArrayList();
        clientes            = FXCollections.observableArrayList();
        estatuses           = FXCollections.observableArrayList();
        formValidator       = new CompositeValidator();
    }

    /**
     * Calling this again appends the clients and statuses a second time and replaces the save
     * command.
     */
    public void initialize()
    {
        // If this has not run, clientes is empty and every setEntidad call falls back to the
        // placeholder customer.
        clientes.addAll(facturacionService.getClientesFacturacion());
        estatuses.addAll(EstatusVenta.values());
                
        saveCommand = new DelegateCommand(() -> new Action()
        {
            @Override
            protected void action()
            {
            }
        });
    }

    @Override
    public PosVentaHistoricoVO getEntidad()
    {
        return null;
    }

    @Override
    public void setEntidad(PosVentaHistoricoVO vo)
    {
        // Each call overwrites the previous sale's values, so one model instance can be reused for
        // successive selections.
        idRemision.set(vo.getId());
        folio.set(vo.getFolio());        
        // Formatted through the shared Formatter.DATETIME_FORMAT, so the displayed pattern follows
        // that formatter.
        fecha.set(Formatter.DATETIME_FORMAT.format(vo.getFecha()));

        // Placeholder used when no loaded client has the sale's client id; its id of 0 matches the
        // fallback customer shown to the user.
        ClienteBase cb = new ClienteBase();
        cb.setIdCliente(0);
        cb.setRazonSocial("Venta al P\u00fablico");
        // Takes the first client whose id equals the sale's client id; e.g. a sale with client id
        // 15 and no client 15 in the list, or an empty list, yields the placeholder.
        cliente.set(clientes.stream()
                .filter(c->vo.getClienteId() == c.getIdCliente())
                .findFirst()
                .orElse(cb)
        );
        
        // Importe is the amount before discount, rebuilt from the stored subtotal, e.g. subtotal
        // 90.00 with discount 10.00 gives importe 100.00; a null subtotal or discount throws
        // NullPointerException here.
        importe.set(vo.getSubtotal().add(vo.getDescuentoTotal()));
        descuento.set(vo.getDescuentoTotal());
        subtotal.set(vo.getSubtotal());
        trasladados.set(vo.getImpuestosTrasladados());        
        // Retained taxes are always shown as zero; nothing is read from the sale object for them.
        retenidos.set(BigDecimal.ZERO);        
        total.set(vo.getTotal());
        
        // Only overwritten when the sale has a currency; otherwise moneda keeps the text from the
        // previous setEntidad call, or stays null on first use.
        if(vo.getMoneda() != null)
            moneda.set(vo.getMoneda().getmoneda());
        // Copied as is, with no zero default, so a sale without a rate replaces the initial ZERO
        // with null.
        tipoCambio.set(vo.getTipoCambio());
        
        // A missing status falls back to BORRADOR, the same value the constructor starts with.
        if(vo.getEstatus() != null)
            estatus.set(vo.getEstatus());
        else
            estatus.set(EstatusVenta.BORRADOR);
        
        // Cleared first so the list shows only this sale's items; a sale with null partidas leaves
        // it empty.
        conceptos.clear();
        if(vo.getPartidas() != null)
            conceptos.addAll(vo.getPartidas());
    }


    public Command getSaveCommand()
    {
        return saveCommand;
    }

    /**
     * Reports the composite validator's current status; the code shown here adds no validators to
     * it.
     */
    public ValidationStatus formValidation()
    {
        return formValidator.getValidationStatus();
    }

    /**
     * @return the cliente
     */
    public ClienteBase getCliente()
    {
        return cliente.get();
    }

    /**
     * @return the cliente
     */
    public ObjectProperty<ClienteBase> clienteProperty()
    {
        return cliente;
    }

    /**
     * @param cliente the cliente to set
     */
    public void setCliente(ClienteBase cliente)
    {
        this.cliente.set(cliente);
    }

    /**
     * @return the estatus
     */
    public EstatusVenta getEstatus()
    {
        return estatus.get();
    }

    /**
     * @return the estatus
     */
    public ObjectProperty<EstatusVenta> estatusProperty()
    {
        return estatus;
    }

    /**
     * @param estatus the estatus to set
     */
    public void setEstatus(EstatusVenta estatus)
    {
        this.estatus.set(estatus);
    }

    /**
     * @return the importe
     */
    public BigDecimal getImporte()
    {
        return importe.get();
    }

    /**
     * @return the importe
     */
    public ObjectProperty<BigDecimal> importeProperty()
    {
        return importe;
    }

    /**
     * @param importe the importe to set
     */
    public void setImporte(BigDecimal importe)
    {
        this.importe.set(importe);
    }

    /**
     * @return the descuento
     */
    public BigDecimal getDescuento()
    {
        return descuento.get();
    }

    /**
     * @return the descuento
     */
    public ObjectProperty<BigDecimal> descuentoProperty()
    {
        return descuento;
    }

    /**
     * @param descuento the descuento to set
     */
    public void setDescuento(BigDecimal descuento)
    {
        this.descuento.set(descuento);
    }

    /**
     * @return the subtotal
     */
    public BigDecimal getSubtotal()
    {
        return subtotal.get();
    }

    /**
     * @return the subtotal
     */
    public ObjectProperty<BigDecimal> subtotalProperty()
    {
        return subtotal;
    }

    /**
     * @param subtotal the subtotal to set
     */
    public void setSubtotal(BigDecimal subtotal)
    {
        this.subtotal.set(subtotal);
    }

    /**
     * @return the trasladados
     */
    public BigDecimal getTrasladados()
    {
        return trasladados.get();
    }

    /**
     * @return the trasladados
     */
    public ObjectProperty<BigDecimal> trasladadosProperty()
    {
        return trasladados;
    }

    /**
     * @param trasladados the trasladados to set
     */
    public void setTrasladados(BigDecimal trasladados)
    {
        this.trasladados.set(trasladados);
    }

    /**
     * @return the retenidos
     */
    public BigDecimal getRetenidos()
    {
        return retenidos.get();
    }

    /**
     * @return the retenidos
     */
    public ObjectProperty<BigDecimal> retenidosProperty()
    {
        return retenidos;
    }

    /**
     * @param retenidos the retenidos to set
     */
    public void setRetenidos(BigDecimal retenidos)
    {
        this.retenidos.set(retenidos);
    }

    /**
     * @return the total
     */
    public BigDecimal getTotal()
    {
        return total.get();
    }

    /**
     * @return the total
     */
    public ObjectProperty<BigDecimal> totalProperty()
    {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(BigDecimal total)
    {
        this.total.set(total);
    }

    /**
     * @return the folio
     */
    public String getFolio()
    {
        return folio.get();
    }

    /**
     * @return the folio
     */
    public StringProperty folioProperty()
    {
        return folio;
    }

    /**
     * @param folio the folio to set
     */
    public void setFolio(String folio)
    {
        this.folio.set(folio);
    }

    /**
     * @return the tipoCambio
     */
    public BigDecimal getTipoCambio()
    {
        return tipoCambio.get();
    }

    /**
     * @return the tipoCambio
     */
    public ObjectProperty<BigDecimal> tipoCambioProperty()
    {
        return tipoCambio;
    }

    /**
     * @param tipoCambio the tipoCambio to set
     */
    public void setTipoCambio(BigDecimal tipoCambio)
    {
        this.tipoCambio.set(tipoCambio);
    }

    /**
     * @return the moneda
     */
    public String getMoneda()
    {
        return moneda.get();
    }

    /**
     * @return the moneda
     */
    public StringProperty monedaProperty()
    {
        return moneda;
    }

    /**
     * @param moneda the moneda to set
     */
    public void setMoneda(String moneda)
    {
        this.moneda.set(moneda);
    }

    /**
     * @return the conceptos
     */
    public ObservableList<VentaPartidaHistoricoVO> getConceptos()
    {
        return conceptos;
    }

    /**
     * Tied to the save command's running state; saveCommand is null before initialize, so this
     * throws NullPointerException if called earlier.
     */
    @Override
    public ObservableValue<Boolean> busyProperty()
    {
        return saveCommand.runningProperty();
    }

    /**
     * @return the direccionEntrega
     */
    public String getDireccionEntrega()
    {
        return direccionEntrega.get();
    }

    /**
     * @return the direccionEntrega
     */
    public StringProperty direccionEntregaProperty()
    {
        return direccionEntrega;
    }

    /**
     * @param direccionEntrega the direccionEntrega to set
     */
    public void setDireccionEntrega(String direccionEntrega)
    {
        this.direccionEntrega.set(direccionEntrega);
    }

    /**
     * @return the operador
     */
    public String getOperador()
    {
        return operador.get();
    }

    /**
     * @return the operador
     */
    public StringProperty operadorProperty()
    {
        return operador;
    }

    /**
     * @param operador the operador to set
     */
    public void setOperador(String operador)
    {
        this.operador.set(operador);
    }

    /**
     * @return the trasporte
     */
    public String getTrasporte()
    {
        return trasporte.get();
    }

    /**
     * @return the trasporte
     */
    public StringProperty trasporteProperty()
    {
        return trasporte;
    }

    /**
     * @param trasporte the trasporte to set
     */
    public void setTrasporte(String trasporte)
    {
        this.trasporte.set(trasporte);
    }

    /**
     * @return the fecha
     */
    public String getFecha()
    {
        return fecha.get();
    }

    /**
     * @return the fecha
     */
    public StringProperty fechaProperty()
    {
        return fecha;
    }

    /**
     * @param fecha the fecha to set
     */
    public void setFecha(String fecha)
    {
        this.fecha.set(fecha);
    }

}
