/*
 * Holds one recorded payment: its id, timestamp, credit and seller ids, amount, payment method id
 * and a flag for whether it has been tied to a cut. It is a mutable bean with a no-argument
 * constructor and a getter and setter per field, and it computes nothing.
 */
package com.obvivia.facturable.extra.pos.domain;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class PagoCampo {

    private int id;
    private LocalDateTime fecha;
    private int creditoId;
    private int vendedorId;
    private boolean cortado; //True cuando se asocia a un corte
    /**
     * Null until setMonto is called, unlike the int fields, which start at 0, and cortado, which
     * starts false.
     */
    private BigDecimal monto;
    private int idMetodoDePago;

    public PagoCampo() {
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

    public int getCreditoId() {
        return creditoId;
    }

    public void setCreditoId(int creditoId) {
        this.creditoId = creditoId;
    }

    public boolean isCortado() {
        return cortado;
    }

    public void setCortado(boolean cortado) {
        this.cortado = cortado;
    }

    public int getVendedorId() {
        return vendedorId;
    }

    public void setVendedorId(int vendedorId) {
        this.vendedorId = vendedorId;
    }

    public BigDecimal getMonto() {
        return monto;
    }

    public void setMonto(BigDecimal monto) {
        this.monto = monto;
    }

    public int getIdMetodoDePago() {
        return idMetodoDePago;
    }

    public void setIdMetodoDePago(int idMetodoDePago) {
        this.idMetodoDePago = idMetodoDePago;
    }
}
