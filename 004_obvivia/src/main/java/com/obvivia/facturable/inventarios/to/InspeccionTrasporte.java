/*
 * Carries one inspection of a transport: its id, the transport, seller and approver ids, the time,
 * and its InspeccionPartida lines. Values are only stored and returned.
 */
package com.obvivia.facturable.inventarios.to;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * Objeto de transferencia de los datos de cada inspección. Cada partida
 * tendra la aritmetica de la existencia inspeccionada.
 * </p>
 */
public class InspeccionTrasporte {
    /**
     * Int ids default to 0 until set.
     */
    private int id;

    private int trasporteId;

    private int vendedorId; 

    private int aprobadorId; 

    /**
     * Null until set.
     */
    private LocalDateTime fecha; 

    /**
     * Has no initializer, unlike the list in CargaTrasporte, so getPartidas returns null until
     * setPartidas is called.
     */
    private List<InspeccionPartida> partidas; 

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTrasporteId() {
        return trasporteId;
    }

    public void setTrasporteId(int trasporteId) {
        this.trasporteId = trasporteId;
    }

    public int getVendedorId() {
        return vendedorId;
    }

    public void setVendedorId(int vendedorId) {
        this.vendedorId = vendedorId;
    }

    public int getAprobadorId() {
        return aprobadorId;
    }

    public void setAprobadorId(int aprobadorId) {
        this.aprobadorId = aprobadorId;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    /**
     * Returns the stored list itself, so changes by the caller affect this inspection.
     */
    public List<InspeccionPartida> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<InspeccionPartida> partidas) {
        this.partidas = partidas;
    }

    
}
