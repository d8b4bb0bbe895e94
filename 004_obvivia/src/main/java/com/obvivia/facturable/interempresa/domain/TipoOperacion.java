/*
 * Operation kinds with the numeric ids stored in tipo_operacion columns; fromId scans the values
 * and returns null for an unknown id such as 0.
 */
package com.obvivia.facturable.interempresa.domain;

import java.util.Arrays;

public enum TipoOperacion {
    TRASPASO_POS(1),
    TRASPASO_REMISION(2),
    PROGRAMACION_TRASPASO_POS(3),
    FACTURA_POS_RT(4);
    private final int id;
    TipoOperacion(int id) {
        this.id=id;
    }

    public int getId() {
        return id;
    }

    public static TipoOperacion fromId(int id){
        return Arrays.stream(TipoOperacion.values()).filter(x->x.id==id).findFirst().orElse(null);
    }
}
