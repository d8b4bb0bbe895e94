package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Monthly stock quantity for one product in one warehouse and period.
 */
public class ExistenciaMensualTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * anio is Integer and reads null when unset, while mes is a primitive int and reads 0.
     */
    private Integer anio;
    private BigDecimal cantidad;
    private Integer idAlmacen;
    private Integer idEjercicio;
    private int idExistenciasMensuales;
    private Integer idProducto;
    /**
     * Nothing here limits mes to 1 through 12; any int is stored.
     */
    private int mes;

    public Integer getAnio() {
        return anio;
    }

    public void setAnio(Integer anio) {
        this.anio = anio;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public Integer getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(Integer idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public Integer getIdEjercicio() {
        return idEjercicio;
    }

    public void setIdEjercicio(Integer idEjercicio) {
        this.idEjercicio = idEjercicio;
    }

    public int getIdExistenciasMensuales() {
        return idExistenciasMensuales;
    }

    public void setIdExistenciasMensuales(int idExistenciasMensuales) {
        this.idExistenciasMensuales = idExistenciasMensuales;
    }

    public Integer getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(Integer idProducto) {
        this.idProducto = idProducto;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }
}
