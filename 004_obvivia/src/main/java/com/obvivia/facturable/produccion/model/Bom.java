package com.obvivia.facturable.produccion.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Header of a bill of materials: the product it yields and the quantity, plus its component rows.
 */
public class Bom implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal cantidad;
    /**
     * Starts as an empty list. saveBom iterates this list, so it must not be set to null.
     */
    private List<ComponenteBom> componentes = new ArrayList<>();
    private String descripcion;
    /**
     * An id of 0 means not yet stored, and saveBom inserts the BOM in that case.
     */
    private int id;
    private String nombre;
    private int productoId;

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public List<ComponenteBom> getComponentes() {
        return componentes;
    }

    public void setComponentes(List<ComponenteBom> componentes) {
        this.componentes = componentes;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }
}
