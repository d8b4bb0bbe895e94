package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Quantity of a good carried from one location to another.
 */
public class CantidadTransportaVO implements Serializable {

    /**
     * Kept at 1 so a copy serialized before a field was added still loads, with the new field left
     * null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Amount carried from idOrigen to idDestino; it starts null, unlike MercanciaVO.cantidad,
     * which defaults to zero.
     */
    private BigDecimal cantidad;
    private String idOrigen;
    private String idDestino;

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public String getIdOrigen() {
        return idOrigen;
    }

    public void setIdOrigen(String idOrigen) {
        this.idOrigen = idOrigen;
    }

    public String getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(String idDestino) {
        this.idDestino = idDestino;
    }
}
