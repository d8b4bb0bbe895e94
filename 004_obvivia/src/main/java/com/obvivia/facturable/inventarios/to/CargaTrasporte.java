/*
 * Carries one load of goods onto a transport: the transport and warehouse ids, the time, its
 * TipoCarga kind, the user id, and its line items as a list of CargaTrasportePartida. toString
 * prints every field, including each item.
 */
package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.ventas.campo.enums.TipoCarga;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Objeto de transferencia para almacenar los datos de la carga de mercancias al trasporte.
 * </p>
 */
public class CargaTrasporte {
    
    /**
     * Int ids default to 0 until set.
     */
    private int id;
    private int trasporteId;
    private int almacenId;
    private LocalDateTime fecha;
    private TipoCarga tipo;
    /**
     * Starts as an empty list, so items can be added to a new load without a null check;
     * setPartidas swaps in the given list object itself, and accepts null.
     */
    private List<CargaTrasportePartida> partidas = new ArrayList<>();
    private int usuarioId;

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

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public int getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(int usuarioId) {
        this.usuarioId = usuarioId;
    }

    /**
     * Returns the live list, so items a caller adds or removes change this load.
     */
    public List<CargaTrasportePartida> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<CargaTrasportePartida> partidas) {
        this.partidas = partidas;
    }

    public TipoCarga getTipo() {
        return tipo;
    }

    public void setTipo(TipoCarga tipo) {
        this.tipo = tipo;
    }

    public int getAlmacenId() {
        return almacenId;
    }

    public void setAlmacenId(int almacenId) {
        this.almacenId = almacenId;
    }

    @Override
    public String toString() {
        // The partidas part is rendered by the list's own toString, which calls toString on each
        // CargaTrasportePartida.
        return "CargaTrasporte{" + "id=" + id + ", trasporteId=" + trasporteId + ", almacenId=" + almacenId + ", fecha=" + fecha + ", tipo=" + tipo + ", partidas=" + partidas + ", usuarioId=" + usuarioId + '}';
    }
    
    
}
