/*
 * Carries a CampoCorte record: an id, a date, seller, transport and approver ids, and the amounts
 * venta, cobrado and entregado, set and read through plain accessors. Two setters replace a null
 * amount with zero, and the third does not.
 */
package com.obvivia.facturable.inventarios.to;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class CampoCorte {
    private int id;
    private LocalDateTime fecha;
    private int vendedorId;
    private int trasporteId;
    private int aprobadorId;
    private BigDecimal venta;
    private BigDecimal cobrado;
    private BigDecimal entregado;

    /**
     * Leaves the int ids at 0 and all three BigDecimal amounts at null until the setters are
     * called.
     */
    public CampoCorte() {
        
    }
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public int getVendedorId() {
        return vendedorId;
    }

    public void setVendedorId(int vendedorId) {
        this.vendedorId = vendedorId;
    }

    public int getAprobadorId() {
        return aprobadorId;
    }

    public void setAprobadorId(int aprobadorId) {
        this.aprobadorId = aprobadorId;
    }

    public BigDecimal getVenta() {
        return venta;
    }

    /**
     * A null argument is stored as BigDecimal.ZERO, so getVenta returns null only before setVenta
     * has been called.
     */
    public void setVenta(BigDecimal venta) {
        if (venta == null) {
            this.venta = BigDecimal.ZERO;
        } else {
            this.venta = venta;
        }
    }

    public BigDecimal getEntregado() {
        return entregado;
    }

    /**
     * Unlike setVenta and setCobrado, stores null as given, so getEntregado can return null even
     * after a call.
     */
    public void setEntregado(BigDecimal entregado) {
        this.entregado = entregado;
    }

    public int getTrasporteId() {
        return trasporteId;
    }

    public void setTrasporteId(int trasporteId) {
        this.trasporteId = trasporteId;
    }

    public BigDecimal getCobrado() {
        return cobrado;
    }

    /**
     * Same rule as setVenta: null becomes BigDecimal.ZERO.
     */
    public void setCobrado(BigDecimal cobrado) {
        if (cobrado == null) {
            this.cobrado = BigDecimal.ZERO;
        } else {
            this.cobrado = cobrado;
        }
    }
}
