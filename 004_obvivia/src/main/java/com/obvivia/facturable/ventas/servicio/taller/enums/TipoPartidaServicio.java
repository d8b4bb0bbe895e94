/*
 * Names the three kinds of service line by numeric id. fromId scans the constants and returns null
 * for any other id, such as the 0 JDBC gives for a NULL column.
 */
package com.obvivia.facturable.ventas.servicio.taller.enums;

import java.util.Arrays;

public enum TipoPartidaServicio {
    REFACCION(1),
    MANO_OBRA(2),
    SERVICIO(3);

    private final int id;

    TipoPartidaServicio(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static TipoPartidaServicio fromId(int id) {
        return Arrays.stream(TipoPartidaServicio.values())
                .filter(estatus -> estatus.getId() == id)
                .findFirst()
                .orElse(null);
    }

}
