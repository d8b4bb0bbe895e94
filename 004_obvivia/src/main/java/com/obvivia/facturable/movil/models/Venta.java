/*
 * Public-field header of a sale, with defaults so that a fresh Venta has a fecha and zero amounts.
 * VentaConPartidas fills it from PosVentaVO or PosVentaHistoricoVO.
 */
package com.obvivia.facturable.movil.models;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Venta {
    public int id;
    public int sucursal_id;
    /**
     * Set to the moment of construction; the default TimeZone affects only the Calendar's fields,
     * not the instant in the returned Date.
     */
    public Date fecha = Calendar.getInstance(TimeZone.getDefault()).getTime();
    public int cliente_id;
    /**
     * Amounts start at zero, while pago starts null and stays null unless set.
     */
    public BigDecimal subtotal = BigDecimal.ZERO;
    public BigDecimal descuento = BigDecimal.ZERO;
    public BigDecimal impuestos = BigDecimal.ZERO;
    public BigDecimal total = BigDecimal.ZERO;
    public BigDecimal pago;
    public int user_id;
    public String folio;
    public int lista_id;

    public int tipo;

    @Override
    public String toString() {
        return "Venta{" +
                "id=" + id +
                ", sucursal_id=" + sucursal_id +
                ", fecha=" + fecha +
                ", cliente_id=" + cliente_id +
                ", subtotal=" + subtotal +
                ", descuento=" + descuento +
                ", impuestos=" + impuestos +
                ", total=" + total +
                ", pago=" + pago +
                ", user_id=" + user_id +
                ", folio='" + folio + '\'' +
                ", lista_id=" + lista_id +
                ", tipo=" + tipo +
                '}';
    }
}
