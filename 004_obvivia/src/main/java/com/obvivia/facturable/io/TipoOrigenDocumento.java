/*
 * Enum of five document origins, each tied to an int code from 1 to 5.
 */
package com.obvivia.facturable.io;

import java.util.Arrays;

public enum TipoOrigenDocumento {

    CLIENTE(1),
    PROVEEDOR(2),
    LECTOR_XML(3),
    SAT(4),
    CORREO(5);

    private final int tipo;

    TipoOrigenDocumento(int tipo){
        this.tipo=tipo;
    }

    public static TipoOrigenDocumento getEnum(int tipo) {
        // Scans values() for a matching code, and an unmatched code such as 9 falls back to
        // CLIENTE.
        return Arrays.stream(values())
                .filter(t -> t.tipo == tipo)
                .findFirst()
                .orElse(CLIENTE);
    }

    public int getTipo() {
        return tipo;
    }

}
