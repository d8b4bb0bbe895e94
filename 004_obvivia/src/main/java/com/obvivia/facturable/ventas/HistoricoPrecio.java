/*
 * Mutable record of one price change for a product in a price list: the user, the time, the price
 * before and after, and whether the change was individual or bulk. The two full constructors copy
 * the same fields, one from a ProductoPrecio and one from a ProductoMargen, and both stamp the
 * current time. The no-argument constructor and the setters let a caller fill the record field by
 * field instead.
 */
package com.obvivia.facturable.ventas;

import com.obvivia.facturable.ventas.vo.ProductoMargen;
import com.obvivia.facturable.ventas.vo.ProductoPrecio;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class HistoricoPrecio {

    private int productoId;

    private int listaPrecioId;

    /**
     * Set from the local clock by the full constructors, so it records when the object was built
     * rather than when it was stored.
     */
    private LocalDateTime fecha;

    private int usuarioId;

    private BigDecimal precioAnterior;

    private BigDecimal precioNuevo;

    private TipoCambioPrecio tipoCambio;

    /**
     * Leaves every field at its default: ids are 0, and fecha, both prices and tipoCambio are
     * null.
     */
    public HistoricoPrecio() {

    }

    /**
     * Copies the product id, the list id and both prices from pp, so pp must not be null. It then
     * stamps fecha with LocalDateTime.now().
     */
    public HistoricoPrecio(ProductoPrecio pp, int usuarioId, TipoCambioPrecio tipoCambio) {

        this.productoId = pp.getIdProducto();
        this.listaPrecioId = pp.getListaPrecioId();
        this.fecha = LocalDateTime.now();
        this.usuarioId = usuarioId;
        this.precioAnterior = pp.getPrecioAnterior();
        this.precioNuevo = pp.getPrecioNuevo();
        this.tipoCambio = tipoCambio;
    }

    /**
     * Applies the same field mapping as the ProductoPrecio constructor, reading the identically
     * named getters of a ProductoMargen.
     */
    public HistoricoPrecio(ProductoMargen pp, int usuarioId, TipoCambioPrecio tipoCambio) {

        this.productoId = pp.getIdProducto();
        this.listaPrecioId = pp.getListaPrecioId();
        this.fecha = LocalDateTime.now();
        this.usuarioId = usuarioId;
        this.precioAnterior = pp.getPrecioAnterior();
        this.precioNuevo = pp.getPrecioNuevo();
        this.tipoCambio = tipoCambio;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public int getListaPrecioId() {
        return listaPrecioId;
    }

    public void setListaPrecioId(int listaPrecioId) {
        this.listaPrecioId = listaPrecioId;
    }

    public LocalDateTime getFecha() {

        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {

        this.fecha = fecha;
    }

    public int getUsuarioId() {

        return usuarioId;
    }

    public void setUsuarioId(int usuarioId) {

        this.usuarioId = usuarioId;
    }

    public BigDecimal getPrecioAnterior() {

        return precioAnterior;
    }

    public void setPrecioAnterior(BigDecimal precioAnterior) {

        this.precioAnterior = precioAnterior;
    }

    public BigDecimal getPrecioNuevo() {

        return precioNuevo;
    }

    public void setPrecioNuevo(BigDecimal precioNuevo) {

        this.precioNuevo = precioNuevo;
    }

    public TipoCambioPrecio getTipoCambio() {

        return tipoCambio;
    }

    public void setTipoCambio(TipoCambioPrecio tipoCambio) {

        this.tipoCambio = tipoCambio;
    }
}
