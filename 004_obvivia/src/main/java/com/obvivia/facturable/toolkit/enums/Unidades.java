/*
 * Storage units, each with a numeric code and a display name, plus a lookup from the code.
 */
package com.obvivia.facturable.toolkit.enums;

public enum Unidades {

    KB(1, "Kilobytes"),
    MB(2, "Megabytes"),
    GB(3, "Gigabytes");

    private final String nombre;
    private final int unidad;

    Unidades(final int unidad, final String nombre) {
        this.unidad = unidad;
        this.nombre = nombre;
    }

    /**
     * Codes 1, 2 and 3 give KB, MB and GB; any other code, such as 0 or 4, falls back to MB rather
     * than null.
     */
    public static Unidades getUnidad(int unidad) {
        switch (unidad) {
            case 1:
                return KB;
            case 2:
                return MB;
            case 3:
                return GB;
            default:
                return MB;
        }
    }

    public int getUnidad() {
        return unidad;
    }

    public String getNombre() {
        return nombre;
    }
}
