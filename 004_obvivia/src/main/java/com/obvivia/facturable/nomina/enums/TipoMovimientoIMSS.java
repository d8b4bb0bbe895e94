/*
 * Numbers the IMSS movements ALTA, MODIFICACION_SUELDO and BAJA as 1 to 3, read through getId;
 * there is no reverse lookup.
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoMovimientoIMSS {

    ALTA(1),
    MODIFICACION_SUELDO(2),
    BAJA(3);

    private int id;

    private TipoMovimientoIMSS(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
