/*
 * Maps four transport kinds to integer ids; fromId does a linear scan over the constants and
 * returns null when none carries the given id.
 */
package com.obvivia.facturable.ventas.campo.enums;

import java.util.Arrays;

public enum TipoTrasporte {

    VENTA(1),
    ENTREGA(2),
    AMBOS(3),
    SERVICIO(4);

    private final int id;

    TipoTrasporte(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static TipoTrasporte fromId(int id){
        return Arrays.stream(TipoTrasporte.values()).filter(x->x.id == id).findFirst().orElse(null);
    }
}
