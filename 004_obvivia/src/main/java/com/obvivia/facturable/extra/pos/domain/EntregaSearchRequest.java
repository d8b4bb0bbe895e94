/*
 * Holds the filter values for a delivery search: folio and cliente text, cliente and trasporte
 * ids, two date ranges, a sale type and an EstatusEntrega. It is a mutable bean with one getter
 * and one setter per field and no logic, so every rule about which fields apply lives in the code
 * that reads it.
 */
package com.obvivia.facturable.extra.pos.domain;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

public class EntregaSearchRequest {
    private String folio;
    /**
     * The int ids default to 0 when never set, while folio, cliente, both ranges and estatus
     * default to null.
     */
    private int clienteId;
    private String cliente;
    private int trasporteId;
    private RangoFechasVO fechaCompromiso;
    private RangoFechasVO fechaEntrega;
    /**
     * A plain int here, whereas VentaEntrega holds its tipoVenta as TiposComprobante.
     */
    private int tipoVenta;
    private EstatusEntrega estatus;

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public int getClienteId() {
        return clienteId;
    }

    public void setClienteId(int clienteId) {
        this.clienteId = clienteId;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public int getTrasporteId() {
        return trasporteId;
    }

    public void setTrasporteId(int trasporteId) {
        this.trasporteId = trasporteId;
    }

    public RangoFechasVO getFechaCompromiso() {
        return fechaCompromiso;
    }

    public void setFechaCompromiso(RangoFechasVO fechaCompromiso) {
        this.fechaCompromiso = fechaCompromiso;
    }

    public RangoFechasVO getFechaEntrega() {
        return fechaEntrega;
    }

    public void setFechaEntrega(RangoFechasVO fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public int getTipoVenta() {
        return tipoVenta;
    }

    public void setTipoVenta(int tipoVenta) {
        this.tipoVenta = tipoVenta;
    }

    public EstatusEntrega getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusEntrega estatus) {
        this.estatus = estatus;
    }
}
