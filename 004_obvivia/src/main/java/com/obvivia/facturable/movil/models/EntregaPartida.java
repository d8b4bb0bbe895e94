/*
 * One line of an Entrega: quantity, price, discount, importe and producto_id, tied to its header
 * by venta_id, plus the amount entregado.
 */
package com.obvivia.facturable.movil.models;

import java.math.BigDecimal;

public class EntregaPartida {
    public int id;
    public BigDecimal cantidad;
    public BigDecimal precio;
    public BigDecimal descuento;
    public BigDecimal importe;
    public int producto_id;
    public int venta_id;

    public BigDecimal entregado;
}
