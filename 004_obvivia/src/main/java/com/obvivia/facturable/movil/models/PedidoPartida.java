/*
 * One line of a Pedido, tracking cantidad_pedido against cantidad_surtido along with price,
 * discount, importe, producto_id and pedido_id.
 */
package com.obvivia.facturable.movil.models;

import java.math.BigDecimal;

public class PedidoPartida {
    public int id;
    public BigDecimal cantidad_pedido;
    public BigDecimal cantidad_surtido;
    public BigDecimal precio;
    public BigDecimal descuento;
    public BigDecimal importe;
    public int producto_id;
    public int pedido_id;
}
