/*
 * Serializable holder that pairs an idProveedor with an idProducto and adds diasEntrega and two
 * flags. It is built through one of four constructors and then adjusted by setters. All fields are
 * primitives, so an unset number reads 0 and an unset flag reads false, never null.
 */
package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import java.io.Serializable;

public class ProductoProveedorTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No constructor here validates the ids, so 0 or negative values are stored as given.
     */
    private int idProveedor;
    private int idProducto;

    private int diasEntrega;
    private boolean proveedorDefault;
    private boolean activo;

    /**
     * Leaves every field at its default: both ids and diasEntrega are 0, and both flags are false.
     */
    public ProductoProveedorTO() {
    }

    public ProductoProveedorTO(int idProveedor, int idProducto) {
        this.idProveedor = idProveedor;
        this.idProducto = idProducto;
    }

    public ProductoProveedorTO(int idProveedor, int idProducto, int diasEntrega, boolean proveedorDefault) {
        this.idProveedor = idProveedor;
        this.idProducto = idProducto;
        this.diasEntrega = diasEntrega;
        this.proveedorDefault = proveedorDefault;
    }

    /**
     * diasEntrega stays 0 here; for example new ProductoProveedorTO(3, 7, true) yields diasEntrega
     * 0 and activo false.
     */
    public ProductoProveedorTO(int idProveedor, int idProducto, boolean proveedorDefault) {
        this.idProveedor = idProveedor;
        this.idProducto = idProducto;
        this.proveedorDefault = proveedorDefault;
    }

    public int getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(int idProveedor) {
        this.idProveedor = idProveedor;
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    public int getDiasEntrega() {
        return diasEntrega;
    }

    public void setDiasEntrega(int diasEntrega) {
        this.diasEntrega = diasEntrega;
    }

    public boolean isProveedorDefault() {
        return proveedorDefault;
    }

    public void setProveedorDefault(boolean proveedorDefault) {
        this.proveedorDefault = proveedorDefault;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    @Override
    public String toString() {
        // activo is left out of this text, so two objects that differ only in that flag print the
        // same.
        return "ProductoProveedorTO{" +
                "idProveedor=" + idProveedor +
                ", idProducto=" + idProducto +
                ", diasEntrega=" + diasEntrega +
                ", proveedorDefault=" + proveedorDefault +
                '}';
    }
}
