/*
 * Fifteen movement kinds for historical reports, numbered 1 to 15 with display descriptions.
 * fromInt turns a stored number back into its constant. The fields are declared after the
 * constructor, but that does not change the values the constructor assigns, since the fields have
 * no initialisers.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import java.util.Arrays;

public enum TipoMovimientoHistoricoReportes {
    FACTURA(1,"Factura"),
    PAGO(2,"Pago"),
    NOTA_CREDITO(3,"Nota de Credito"),
    CANCELACION(4,"Cancelación Factura"),
    DEVOLUCION(5,"Devolución"),
    CANCELACION_PAGO(6,"Cancelación Pago"),
    CANCELACION_NC(7,"Cancelación Compensación"),
    REMISION(8,"Remision"),
    VENTA_POS(9,"Nota de Venta"),
    VENTA_POS_PAGO(10,"Pago Nota de Venta"),
    CANCELACION_REMISION(11,"Cancelación Remision"),
    CANCELACION_VENTA_POS(12,"Cancelación Nota de Venta"),
    REMISION_FACTURADA(13,"Remisión Facturada"),
    VENTA_POS_FACTURADA(14,"Nota de Venta Facturada"),
    CANCELACION_VENTA_POS_PAGO(15,"Cancelación Pago Nota de Venta");

    private TipoMovimientoHistoricoReportes(int idEstatus,String descripcion){
        this.idEstatus=idEstatus;
        this.descripcion=descripcion;
    }

    private String descripcion;


    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Returns idEstatus, the same number fromInt matches against.
     */
    public int getEstatus() {
        return idEstatus;
    }

    private int idEstatus;

    /**
     * Streams the constants in declaration order and returns the first one whose idEstatus equals
     * the argument. Numbers outside 1 to 15, such as 0 or 16, give null.
     */
    public static TipoMovimientoHistoricoReportes fromInt(int idEstatus){
       return Arrays
               .stream(TipoMovimientoHistoricoReportes.values())
               .filter(tm-> tm.idEstatus == idEstatus)
               .findFirst().orElse(null);
    }

}
