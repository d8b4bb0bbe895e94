/*
 * Production order statuses, each tied to the integer stored in the estatus column; fromInt scans
 * all constants and returns null for an id with no match.
 */
package com.obvivia.facturable.produccion.model;

import java.util.Arrays;

public enum EstatusOrdenProduccion {

    BORRADOR(1), PROGRAMADA(2), EJECUCION(3), TERMINADA(4),CANCELADA(5);
    private final int id;

    EstatusOrdenProduccion(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
    public static EstatusOrdenProduccion fromInt(int id){
        return Arrays.stream(EstatusOrdenProduccion.values()).filter(x-> x.id==id).findFirst().orElse(null);
    }
}
