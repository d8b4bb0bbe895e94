package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;

public class FiltroReporteAuxiliarVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All four fields are Integer and read null until set. Unboxing one into an int before
     * checking for null throws NullPointerException.
     */
    private Integer ejercicio;
    private Integer idAlmacen;
    private Integer idProducto;
    private Integer mes;

    public Integer getEjercicio() {
        return ejercicio;
    }

    public void setEjercicio(Integer ejercicio) {
        this.ejercicio = ejercicio;
    }

    public Integer getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(Integer idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public Integer getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(Integer idProducto) {
        this.idProducto = idProducto;
    }

    public Integer getMes() {
        return mes;
    }

    public void setMes(Integer mes) {
        this.mes = mes;
    }
}
