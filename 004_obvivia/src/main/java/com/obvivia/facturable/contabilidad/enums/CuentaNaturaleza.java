/*
 * Names the two account natures, each with a numeric code and a display name. It maps a stored
 * code back to its constant or to a one-letter initial.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum CuentaNaturaleza {
    DEUDORA(1, "DEUDORA"),
    ACREEDORA(2, "ACREEDORA");

    private final int id;
    private final String nombre;


    CuentaNaturaleza(int id, String nombre) {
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
     * Any code other than 1 or 2 falls back to DEUDORA.
     */
    public static CuentaNaturaleza fromInt(int estatus) {
        return switch (estatus) {
            case 1 -> CuentaNaturaleza.DEUDORA;
            case 2 -> CuentaNaturaleza.ACREEDORA;
            default -> CuentaNaturaleza.DEUDORA;
        };
    }

    /**
     * Takes the raw code rather than a constant. Code 2 gives "A" and every other code gives "D",
     * which agrees with fromInt's fallback.
     */
    public static String getInicial(int estatus) {
        return switch (estatus) {
            case 1 -> "D";
            case 2 -> "A";
            default -> "D";
        };
    }
}
