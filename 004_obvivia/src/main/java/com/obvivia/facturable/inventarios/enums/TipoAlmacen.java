/*
 * Enumerates the warehouse kinds, each with a numeric id, a series code and a display name, and
 * maps a stored id back to its constant.
 */
package com.obvivia.facturable.inventarios.enums;

import java.util.Arrays;

public enum TipoAlmacen {
    ALMACEN_FISICO(1, "", ""),
    ALMACEN_TRASPASO(2, "T", "Traspaso"),
    ALMACEN_TALLER(3, "V", "Taller"),
    ALMACEN_PRODUCCION(4, "P", "Producción");
 
    private final int id;
    private final String serie;
    private final String nombre;

    TipoAlmacen(int id, String serie, String nombre) {
        this.id = id;
        this.serie = serie;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getSerie() {
        return serie;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Searches values() by id; an unmatched id, such as 9, returns ALMACEN_FISICO rather than
     * null.
     */
    public static TipoAlmacen fromInt(int id) {
        return Arrays.stream(values())
                .filter(t -> t.getId() == id)
                .findFirst().orElse(ALMACEN_FISICO);
    }
}
