package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Filter fields shared by the inventory document searches: date range, product, warehouse, supplier and status.
 */
public class FiltroBasicoInventariosVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every filter field is a nullable object, so null, not 0, marks a filter that was never set.
     * Either date bound can be left null on its own.
     */
    private LocalDateTime fechaInicial;
    private LocalDateTime fechaFinal;
    /**
     * Unboxing a null id into an int throws NullPointerException, so read these ids as Integer.
     */
    private Integer idProducto;
    private Integer idAlmacen;
    private Integer idProveedor;
    private Integer idEstatus;

    public LocalDateTime getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(LocalDateTime fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public LocalDateTime getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(LocalDateTime fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

    public Integer getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(Integer idProducto) {
        this.idProducto = idProducto;
    }

    public Integer getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(Integer idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public Integer getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(Integer idProveedor) {
        this.idProveedor = idProveedor;
    }

    public Integer getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(Integer idEstatus) {
        this.idEstatus = idEstatus;
    }
}
