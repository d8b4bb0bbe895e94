/*
 * Enum of two price-change kinds, each carrying a numeric id.
 */
package com.obvivia.facturable.ventas;

public enum TipoCambioPrecio {

    INDIVIDUAL(1),
    MASIVO(2);

    private int id;

    private TipoCambioPrecio(int id) {

        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Maps 2 to MASIVO and every other value, including 1, 0 and negatives, to INDIVIDUAL, so it
     * never returns null.
     */
    public static TipoCambioPrecio fromInt(int id) {

        if (id == 2) {

            return TipoCambioPrecio.MASIVO;
        }

        return TipoCambioPrecio.INDIVIDUAL;
    }

}
