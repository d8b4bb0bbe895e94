/*
 * Gives each constant a fixed integer id and a display label, and resolves an id back to its
 * constant with a default.
 */
package com.obvivia.facturable.ventas.enums;

import java.util.Arrays;

public enum TipoVentaPos {
    POS_DESKTOP(1, "Punto Venta"),
    POS_TABLET(2, "Punto Venta Tableta"),
    POS_MOVIL(3, "Punto Venta Móvil"),
    NOTA_VENTA(4, "Nota de venta");

    private final int id;
    private final String label;

    TipoVentaPos(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    /**
     * Any id outside 1 to 4, for example 0 or 7, falls back to POS_DESKTOP instead of null, so a
     * caller cannot tell an unknown id from 1.
     */
    public static TipoVentaPos fromId(int id) {
        return Arrays.stream(TipoVentaPos.values())
                .filter(x -> x.id == id)
                .findFirst()
                .orElse(POS_DESKTOP);
    }
}
