/*
 * Enumerates cash movement reasons, each with a numeric id and the TipoMovimientoCaja it belongs
 * to. MovimientoCaja reads that type to decide an amount's sign. Fixed subsets for entries and
 * exits are offered, and fromInt maps a stored id back to its constant.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

import java.util.Arrays;

public enum RazonMovimientoCaja {
    FERIA(1, TipoMovimientoCaja.ENTRADA_EFECTIVO),
    PAGO_PRVEEDOR(2, TipoMovimientoCaja.SALIDA_EFECTIVO),
    PRESTAMO(3, TipoMovimientoCaja.SALIDA_EFECTIVO),
    OTRA_SALIDA(4, TipoMovimientoCaja.SALIDA_EFECTIVO),
    RETIRO_PRE_CORTE(5, TipoMovimientoCaja.SALIDA_EFECTIVO),
    DEVOLUCION_MERCANCIA(6, TipoMovimientoCaja.SALIDA_EFECTIVO),
    OTRA_ENTRADA(7, TipoMovimientoCaja.ENTRADA_EFECTIVO),
    VENTA(8, TipoMovimientoCaja.VENTA),
    CORTE(9, TipoMovimientoCaja.SALIDA_CORTE),
    SOBRANTE(10, TipoMovimientoCaja.ENTRADA_CORTE),
    GASTO(11, TipoMovimientoCaja.SALIDA_EFECTIVO);

    private final int id;
    private final TipoMovimientoCaja tipoMovimiento;

    private RazonMovimientoCaja(int id, TipoMovimientoCaja tipoMovimiento) {
        this.id = id;
        this.tipoMovimiento = tipoMovimiento;
    }

    public int getId() {
        return id;
    }

    public TipoMovimientoCaja getTipoMovimiento() {
        return tipoMovimiento;
    }
    
    /**
     * Returns a new array on each call. It holds only the two ENTRADA_EFECTIVO reasons and
     * excludes VENTA and SOBRANTE.
     */
    public static RazonMovimientoCaja[] razonesEntrada(){
        return new RazonMovimientoCaja[] {FERIA, OTRA_ENTRADA};
    }
    
    /**
     * Holds all six SALIDA_EFECTIVO reasons in this listed order, not declaration order. CORTE is
     * left out.
     */
    public static RazonMovimientoCaja[] razonesSalida(){
        return new RazonMovimientoCaja[] {PAGO_PRVEEDOR, GASTO, PRESTAMO, RETIRO_PRE_CORTE, DEVOLUCION_MERCANCIA, OTRA_SALIDA};
    }

    public static RazonMovimientoCaja fromInt(int id) {
        // A linear scan over the constants. An unknown id such as 12 yields null, so callers must
        // check for null.
        return Arrays.stream(RazonMovimientoCaja.values()).filter(x -> x.id == id).findFirst().orElse(null);
    }
}
