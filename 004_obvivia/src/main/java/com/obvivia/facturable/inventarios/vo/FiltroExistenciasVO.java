package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;

public class FiltroExistenciasVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean agruparAlmacen;
    /**
     * Dates are kept as String here, not LocalDateTime as in the other filters. No format is
     * checked, so the getter returns whatever the caller set.
     */
    private String fechaFinal;
    private String fechaInicial;
    /**
     * idAlmacen and idProducto are ints and read 0 when never set. Calling setIdTipoProducto(null)
     * or setIdUnidad(null) replaces their default 0 with null.
     */
    private int idAlmacen;
    private int idProducto;
    // 0 is no filter: the stock query reads both as numbers (ExistenciaDAOImp.getExistenciaByFiltro).
    private Integer idTipoProducto = 0;
    private Integer idUnidad = 0;
    private boolean incluirCeros;

    public boolean isAgruparAlmacen() {
        return agruparAlmacen;
    }

    public void setAgruparAlmacen(boolean agruparAlmacen) {
        this.agruparAlmacen = agruparAlmacen;
    }

    public String getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(String fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

    public String getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(String fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public int getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(int idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    public Integer getIdTipoProducto() {
        return idTipoProducto;
    }

    public void setIdTipoProducto(Integer idTipoProducto) {
        this.idTipoProducto = idTipoProducto;
    }

    public Integer getIdUnidad() {
        return idUnidad;
    }

    public void setIdUnidad(Integer idUnidad) {
        this.idUnidad = idUnidad;
    }

    public boolean isIncluirCeros() {
        return incluirCeros;
    }

    public void setIncluirCeros(boolean incluirCeros) {
        this.incluirCeros = incluirCeros;
    }
}
