/*
 * Shows one field-sales cut (CampoCorte) for viewing. setEntidad copies its id, date and its sale,
 * collected and delivered totals, looks up the seller and transport by id through the sales
 * service, and replaces the sales list with that cut's mobile sales. initialize separately loads
 * the billing clients from the invoicing service. Both services are fetched from BeanUtil when the
 * model is constructed.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.CampoCorte;
import com.obvivia.facturable.ventas.campo.Trasporte;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CorteCampoDetailModel implements PaneModel<CampoCorte> {

    /**
     * Resolved once per instance during field initialization, so BeanUtil must be able to supply
     * these beans before the model is created.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService =
        BeanUtil.getBean(IFacturacionService.class);

    /**
     * Stays 0 until setEntidad sets the id of a loaded cut.
     */
    private final IntegerProperty idCorte = new SimpleIntegerProperty(0);
    private final ObjectProperty<LocalDateTime> fecha = new SimpleObjectProperty<>();
    private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
    /**
     * Totals start at BigDecimal.ZERO so bound views show 0 before any cut is loaded.
     */
    private final ObjectProperty<BigDecimal> venta = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> cobrado = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> entregado = new SimpleObjectProperty<>(BigDecimal.ZERO);

    /**
     * Sales of the current cut; setEntidad replaces the whole list.
     */
    private final ObservableList<PosVentaEncabezadoVO> ventas = FXCollections.observableArrayList();

    /**
     * Filled only by initialize, which appends without clearing, so each further call adds the
     * clients again.
     */
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

    /**
     * No validators are added to it in this class.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        // Load data
        clientes.addAll(facturacionService.getClientesFacturacion());
    }

    @Override
    public CampoCorte getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(CampoCorte corteCaja) {
        // corteCaja must not be null. Every property is overwritten on each call rather than
        // merged with earlier values.
        this.idCorte.set(corteCaja.getId());
        this.fecha.set(corteCaja.getFecha());
        // The seller and transport come from ventasService by id, not from corteCaja itself.
        this.vendedor.set(ventasService.getVendedorById(corteCaja.getVendedorId()));
        this.trasporte.set(ventasService.getTrasporte(corteCaja.getTrasporteId()));
        this.venta.set(corteCaja.getVenta());
        this.cobrado.set(corteCaja.getCobrado());
        this.entregado.set(corteCaja.getEntregado());

        // Clearing before adding leaves only this cut's sales in the list, not those of a cut
        // shown earlier.
        ventas.clear();
        ventas.addAll(ventasService.getVentasCorteMovil(corteCaja.getId()));
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Returns a new property fixed at false on every call, so a view bound to it never sees
        // the model as busy.
        return new SimpleBooleanProperty(false);
    }

    public LocalDateTime getFecha() {
        return fecha.get();
    }

    public ObjectProperty<LocalDateTime> fechaProperty() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha.set(fecha);
    }

    public Trasporte getTrasporte() {
        return trasporte.get();
    }

    public ObjectProperty<Trasporte> trasporteProperty() {
        return trasporte;
    }

    public void setTrasporte(Trasporte trasporte) {
        this.trasporte.set(trasporte);
    }

    public VendedorTO getVendedor() {
        return vendedor.get();
    }

    public ObjectProperty<VendedorTO> vendedorProperty() {
        return vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
    }

    public BigDecimal getVenta() {
        return venta.get();
    }

    public ObjectProperty<BigDecimal> ventaProperty() {
        return venta;
    }

    public void setVenta(BigDecimal venta) {
        this.venta.set(venta);
    }

    public BigDecimal getCobrado() {
        return cobrado.get();
    }

    public ObjectProperty<BigDecimal> cobradoProperty() {
        return cobrado;
    }

    public void setCobrado(BigDecimal cobrado) {
        this.cobrado.set(cobrado);
    }

    public BigDecimal getEntregado() {
        return entregado.get();
    }

    public ObjectProperty<BigDecimal> entregadoProperty() {
        return entregado;
    }

    public void setEntregado(BigDecimal entregado) {
        this.entregado.set(entregado);
    }

    /**
     * Live list: the clear-and-add in setEntidad fires change events that a bound table picks up.
     */
    public ObservableList<PosVentaEncabezadoVO> getVentas() {
        return ventas;
    }

    public int getIdCorte() {
        return idCorte.get();
    }

    public IntegerProperty idCorteProperty() {
        return idCorte;
    }

    public void setIdCorte(int idCorte) {
        this.idCorte.set(idCorte);
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }
}
