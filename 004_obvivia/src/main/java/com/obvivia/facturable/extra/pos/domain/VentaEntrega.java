/*
 * Describes a delivery tied to one sale: the sale, client, transport and seller ids, a committed
 * date, a delivery timestamp, the sale type, an EstatusEntrega and its list of VentaEntregaPartida
 * lines. All state is set through setters, and nothing is validated or derived.
 */
package com.obvivia.facturable.extra.pos.domain;

import com.obvivia.facturable.empresa.enums.TiposComprobante;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class VentaEntrega {
    private int id;
    /**
     * A long, unlike the other ids, which are int.
     */
    private long ventaId;
    private int clienteId;
    private int trasporteId;
    /**
     * A calendar date without a time, while fechaEntrega keeps both date and time.
     */
    private LocalDate fechaCompromiso;
    private LocalDateTime fechaEntrega;
    private int vendedorId;
    private TiposComprobante tipoVenta;
    private EstatusEntrega estatus;

    /**
     * Starts as an empty ArrayList, so a new object never returns null from getPartidas. The
     * getter hands out this same list, so adding to it changes the delivery. setPartidas swaps the
     * reference and may set it to null.
     */
    private List<VentaEntregaPartida> partidas = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getVentaId() {
        return ventaId;
    }

    public void setVentaId(long ventaId) {
        this.ventaId = ventaId;
    }

    public int getClienteId() {
        return clienteId;
    }

    public void setClienteId(int clienteId) {
        this.clienteId = clienteId;
    }

    public int getTrasporteId() {
        return trasporteId;
    }

    public void setTrasporteId(int trasporteId) {
        this.trasporteId = trasporteId;
    }

    public LocalDate getFechaCompromiso() {
        return fechaCompromiso;
    }

    public void setFechaCompromiso(LocalDate fechaCompromiso) {
        this.fechaCompromiso = fechaCompromiso;
    }

    public LocalDateTime getFechaEntrega() {
        return fechaEntrega;
    }

    public void setFechaEntrega(LocalDateTime fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public int getVendedorId() {
        return vendedorId;
    }

    public void setVendedorId(int vendedorId) {
        this.vendedorId = vendedorId;
    }

    public TiposComprobante getTipoVenta() {
        return tipoVenta;
    }

    public void setTipoVenta(TiposComprobante tipoVenta) {
        this.tipoVenta = tipoVenta;
    }

    public EstatusEntrega getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusEntrega estatus) {
        this.estatus = estatus;
    }

    public List<VentaEntregaPartida> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<VentaEntregaPartida> partidas) {
        this.partidas = partidas;
    }
}
