/*
 * Lists the service date kinds a report can filter on, each with a numeric code and a display
 * label. The DAO above maps the first four to date columns, while FECHA_FACTURACION has no column
 * there.
 */
package com.obvivia.facturable.ventas.servicio.taller.enums;

import java.util.Arrays;
import java.util.List;

public enum TipoFechaServicio {
    FECHA_CAPTURA(1,"Fecha Captura"),
    FECHA_INICIO(2,"Fecha Inicio"),
    FECHA_FIN(3,"Fecha Fin"),
    FECHA_ENTREGA(4,"Fecha Entrega"),
    FECHA_FACTURACION(5,"Fecha Facturación");
    private int tipo;
    private String valor;

    TipoFechaServicio(int tipo, String valor) {
        this.tipo = tipo;
        this.valor = valor;
    }

    public int getTipo() {
        return tipo;
    }

    public String getValor() {
        return valor;
    }

    public static List<TipoFechaServicio> getTipoFechaComisiones(){
        TipoFechaServicio ven = FECHA_CAPTURA;
        ven.valor = "FECHA_VENTA";
        TipoFechaServicio pago = FECHA_INICIO;
        pago.valor = "FECHA_PAGO";
        TipoFechaServicio cob = FECHA_FIN;
        cob.valor = "FECHA_COBRO";
        return Arrays.asList(ven, pago, cob);
    }
    /**
     * Returns four constants in a fixed order that puts FECHA_ENTREGA second, unlike the
     * declaration order.
     */
    public static List<TipoFechaServicio> getTipoFechaPendientes(){
        return Arrays.asList(FECHA_CAPTURA, FECHA_ENTREGA ,FECHA_INICIO, FECHA_FIN);
    }


}
