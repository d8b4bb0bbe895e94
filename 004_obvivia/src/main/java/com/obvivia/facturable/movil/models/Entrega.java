/*
 * Public-field header of an Entrega with its amounts, folio, sync state and delivery state;
 * EntregaConPartidas pairs it with EntregaPartida lines.
 */
package com.obvivia.facturable.movil.models;

import java.math.BigDecimal;
import java.util.Date;

public class Entrega {
    public int id;
    public int sucursal_id;
    public Date fecha;
    public int cliente_id;
    public BigDecimal subtotal;
    public BigDecimal descuento;
    public BigDecimal impuestos;
    public BigDecimal total;
    public BigDecimal pago;
    public int user_id;
    public String folio;

    public int lista_id;
    public boolean synced;
    public long global_id;
    public boolean entregado;
    public Date fecha_entregado;

    /**
     * Every new Entrega starts with tipo 4 unless the caller changes it.
     */
    public int tipo = 4;
}
