/*
 * Production order record passed between the Bl and DAO layers and filled from ordenes_produccion
 * rows. It holds the order's dates, its BOM, the ordered and finished quantities and its status,
 * with no logic beyond getters and setters. Quantities start at zero and the status at BORRADOR,
 * so a fresh object can be inserted without setting them.
 */
package com.obvivia.facturable.produccion.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class OrdenProduccion {
    /**
     * Stays 0 on a new object; the DAO's insert does not set it.
     */
    private int id;
    /**
     * Like fechaTermino, this is written only by the DAO's update; insert leaves both columns out.
     */
    private LocalDateTime fechaProduccion;
    private LocalDateTime fechaCreacion;
    private LocalDateTime fechaTermino;
    private int bomId;
    private BigDecimal cantidadOriginal= BigDecimal.ZERO;
    /**
     * Ignored by insert, which always stores zero; update writes whatever this holds.
     */
    private BigDecimal cantidadTerminada=BigDecimal.ZERO;
    /**
     * Must be non-null when saving because insert and update call getId on it; a row with an
     * unknown estatus id loads as null.
     */
    private EstatusOrdenProduccion estatus=EstatusOrdenProduccion.BORRADOR;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public LocalDateTime getFechaProduccion() {
        return fechaProduccion;
    }

    public void setFechaProduccion(LocalDateTime fechaProduccion) {
        this.fechaProduccion = fechaProduccion;
    }

    public LocalDateTime getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(LocalDateTime fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public LocalDateTime getFechaTermino() {
        return fechaTermino;
    }

    public void setFechaTermino(LocalDateTime fechaTermino) {
        this.fechaTermino = fechaTermino;
    }

    public int getBomId() {
        return bomId;
    }

    public void setBomId(int bomId) {
        this.bomId = bomId;
    }

    public BigDecimal getCantidadOriginal() {
        return cantidadOriginal;
    }

    public void setCantidadOriginal(BigDecimal cantidadOriginal) {
        this.cantidadOriginal = cantidadOriginal;
    }

    public BigDecimal getCantidadTerminada() {
        return cantidadTerminada;
    }

    public void setCantidadTerminada(BigDecimal cantidadTerminada) {
        this.cantidadTerminada = cantidadTerminada;
    }

    public EstatusOrdenProduccion getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusOrdenProduccion estatus) {
        this.estatus = estatus;
    }
}
