package com.obvivia.facturable.produccion.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One component row of a BOM: the product, the supplier, the quantity, the cost and the merma.
 */
public class ComponenteBom implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * saveBom overwrites bomId with the owning BOM's id, so a value set beforehand is not kept.
     */
    private int bomId;
    private BigDecimal cantidad;
    private BigDecimal costo;
    /**
     * The id reads 0 when unset. saveBom always inserts components as new rows.
     */
    private int id;
    private BigDecimal merma;
    private int productoId;
    private int proveedorId;

    public int getBomId() {
        return bomId;
    }

    public void setBomId(int bomId) {
        this.bomId = bomId;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public BigDecimal getCosto() {
        return costo;
    }

    public void setCosto(BigDecimal costo) {
        this.costo = costo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BigDecimal getMerma() {
        return merma;
    }

    public void setMerma(BigDecimal merma) {
        this.merma = merma;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public int getProveedorId() {
        return proveedorId;
    }

    public void setProveedorId(int proveedorId) {
        this.proveedorId = proveedorId;
    }
}
