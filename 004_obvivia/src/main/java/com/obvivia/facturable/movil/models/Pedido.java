/*
 * Public-field header of a Pedido. PedidoConPartidas fills it from a Pedido2TO and leaves
 * fecha_entrega null.
 */
package com.obvivia.facturable.movil.models;

import java.math.BigDecimal;
import java.util.Date;

public class Pedido {
    public int id;
    public int sucursal_id;
    public Date fecha;
    public Date fecha_entrega;
    public int cliente_id;
    public BigDecimal subtotal;
    public BigDecimal descuento;
    public BigDecimal impuestos;
    public BigDecimal total;
    public BigDecimal pago;
    public String folio;
}
