package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class ExistenciaTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * costo and stock start at BigDecimal.ZERO, so arithmetic on a new instance needs no null
     * check. costoCalculado starts null.
     */
    private BigDecimal costo = BigDecimal.ZERO;
    private BigDecimal costoCalculado;
    /**
     * Holds a date only, with no time of day.
     */
    private LocalDate fecha;
    private Integer idAlmacen;
    private int idExistencia;
    private Integer idProducto;
    private BigDecimal stock = BigDecimal.ZERO;

    public ExistenciaTO() {
    }

    /**
     * The int arguments are boxed into the Integer fields, so this constructor never leaves the
     * warehouse or product null.
     */
    public ExistenciaTO(int idAlmacen, int idProducto) {
        this.idAlmacen = idAlmacen;
        this.idProducto = idProducto;
    }

    public BigDecimal getCosto() {
        return costo;
    }

    public void setCosto(BigDecimal costo) {
        this.costo = costo;
    }

    public BigDecimal getCostoCalculado() {
        return costoCalculado;
    }

    public void setCostoCalculado(BigDecimal costoCalculado) {
        this.costoCalculado = costoCalculado;
    }

    public LocalDate getFecha() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha = fecha;
    }

    public Integer getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(Integer idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public int getIdExistencia() {
        return idExistencia;
    }

    public void setIdExistencia(int idExistencia) {
        this.idExistencia = idExistencia;
    }

    public Integer getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(Integer idProducto) {
        this.idProducto = idProducto;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
