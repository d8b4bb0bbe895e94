/*
 * Lists the states of an ejercicio, from inactive and pending through partial close to definitive
 * close, coded 0 to 3 with display names.
 */
package com.obvivia.facturable.contabilidad.enums;

import java.util.Arrays;

public enum TipoCierreEjercicio {
    EJERCICIO_INACTIVO(0, "EJERCICIO INACTIVO"),
    EJERCICIO_PENDIENTE(1, "EJERCICIO PENDIENTE"),
    CIERRE_PARCIAL(2, "CIERRE PARCIAL"),
    CIERRE_DEFINITIVO(3, "CIERRE DEFINITIVO");

    private final int id;
    private final String nombre;

    TipoCierreEjercicio(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Searches by id and returns null for any code outside 0 to 3, so callers must check the
     * result.
     */
    public static TipoCierreEjercicio fromInt(int id) {
        return Arrays.stream(values()).filter(t -> t.id == id).findFirst().orElse(null);
    }
}
