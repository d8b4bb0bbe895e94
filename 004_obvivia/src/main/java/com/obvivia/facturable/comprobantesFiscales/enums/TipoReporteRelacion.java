/*
 * Five relation kinds for reports, coded 1 to 5. fromInt scans the constants and returns the first
 * one with a matching code, or null for any other value.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import java.util.Arrays;

public enum TipoReporteRelacion {

    DEFAULT(1),
    CLIENTE(2),
    PROVEEDOR(3),
    ROL(4),
    USUARIO(5);

    private int tipo;

    private TipoReporteRelacion(int tipo) {
        this.tipo = tipo;
    }

    public int getTipo() {
        return tipo;
    }

    public static TipoReporteRelacion fromInt(int tipo){

        return Arrays.stream(TipoReporteRelacion.values())
                .filter(x-> x.getTipo() == tipo)
                .findFirst()
                .orElse(null);
    }

}
