/*
 * Three remission states keyed by ids starting at 0. fromId returns the matching constant or null,
 * so an id of 0 resolves to PENDIENTE rather than null.
 */
package com.obvivia.facturable.ventas.servicio.taller.enums;

import java.util.Arrays;

public enum TipoRemisionado {
    PENDIENTE(0),
    POR_REMISIONAR(1),
    REMISIONADO(2);

    private final int id;
    public int getId() {
        return id;
    }
    TipoRemisionado(int id) {
        this.id = id;
    }

    public static TipoRemisionado fromId(int id) {
        return Arrays.stream(TipoRemisionado.values())
                .filter(estatus -> estatus.getId() == id)
                .findFirst()
                .orElse(null);
    }
}
