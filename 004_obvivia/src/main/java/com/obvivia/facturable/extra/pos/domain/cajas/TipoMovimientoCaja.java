/*
 * Enumerates movement types with numeric ids 1 to 6. fromInt scans values() and returns null for
 * any id outside that set.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

import java.util.Arrays;

public enum TipoMovimientoCaja {
    ENTRADA_EFECTIVO(1), SALIDA_EFECTIVO(2), VENTA(3), SALIDA_CORTE(4), ENTRADA_CORTE(5), DEVOLUCION(6);

    private final int id;

    private TipoMovimientoCaja(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static TipoMovimientoCaja fromInt(int id) {
        return Arrays.stream(TipoMovimientoCaja.values()).filter(x -> x.id == id).findFirst().orElse(null);
    }

}
