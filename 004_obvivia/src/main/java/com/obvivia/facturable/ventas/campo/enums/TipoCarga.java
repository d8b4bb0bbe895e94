/*
 * Maps the two load kinds to integer ids; fromId scans the constants and returns null for any id
 * without a match.
 */
package com.obvivia.facturable.ventas.campo.enums;

import java.util.Arrays;

public enum TipoCarga {

    CARGA(1),
    DEVOLUCION(2);

    private int id;

    TipoCarga(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static TipoCarga fromId(int id){
        return Arrays.stream(TipoCarga.values()).filter(x->x.id == id).findFirst().orElse(null);
    }
}
