package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;

public class FiltroReorden implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * almacenId and productoId are ints that read 0 when never set, while categoriaId and
     * proveedorId are Integer and read null. soloFaltantes defaults to false and busquedaCompuesta
     * to null.
     */
    private int almacenId;
    private String busquedaCompuesta;
    private Integer categoriaId;
    private int productoId;
    private Integer proveedorId;
    private boolean soloFaltantes;

    public int getAlmacenId() {
        return almacenId;
    }

    public void setAlmacenId(int almacenId) {
        this.almacenId = almacenId;
    }

    public String getBusquedaCompuesta() {
        return busquedaCompuesta;
    }

    public void setBusquedaCompuesta(String busquedaCompuesta) {
        this.busquedaCompuesta = busquedaCompuesta;
    }

    public Integer getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(Integer categoriaId) {
        this.categoriaId = categoriaId;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public Integer getProveedorId() {
        return proveedorId;
    }

    public void setProveedorId(Integer proveedorId) {
        this.proveedorId = proveedorId;
    }

    public boolean isSoloFaltantes() {
        return soloFaltantes;
    }

    public void setSoloFaltantes(boolean soloFaltantes) {
        this.soloFaltantes = soloFaltantes;
    }
}
