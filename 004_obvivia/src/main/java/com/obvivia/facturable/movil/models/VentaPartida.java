/*
 * One line of a Venta. The VentaConPartidas constructors never set remplazo or venta_id, so these
 * stay null and 0 there.
 */
package com.obvivia.facturable.movil.models;

import java.math.BigDecimal;

public class VentaPartida {
    public int id;
    public BigDecimal cantidad;
    public BigDecimal precio;
    public BigDecimal descuento;
    public BigDecimal importe;
    public BigDecimal remplazo;
    public int producto_id;
    public int venta_id;

    @Override
    public String toString() {
        return "VentaPartida{" +
                "id=" + id +
                ", cantidad=" + cantidad +
                ", precio=" + precio +
                ", descuento=" + descuento +
                ", importe=" + importe +
                ", remplazo=" + remplazo +
                ", producto_id=" + producto_id +
                ", venta_id=" + venta_id +
                '}';
    }
}
