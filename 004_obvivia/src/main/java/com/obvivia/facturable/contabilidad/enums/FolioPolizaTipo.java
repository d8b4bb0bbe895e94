/*
 * Enumerates folio assignment modes, one manual and four automatic, each with a code from 1 to 5
 * and a short stored name. fromInt resolves a stored code to its mode.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum FolioPolizaTipo {
    MANUAL(1, "MANUAL"),
    AUTOMATICO_NUMERICO_ANUAL(2, "AUTNUMANUAL"),
    AUTOMATICO_NUMERICO_MENSUAL(3, "AUTNUMMEN"),
    AUTOMATICO_ALFA_ANUAL(4, "AUTALFAANUAL"),
    AUTOMATICO_ALFA_MEN(5, "AUTALFAMEN");

    private final int id;
    private final String nombre;

    FolioPolizaTipo(int id, String nombre) {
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
     * Matches each code explicitly, and any code outside 1 to 5, such as 0, falls back to MANUAL.
     */
    public static FolioPolizaTipo fromInt(int id) {
        return switch (id) {
            case 1 -> FolioPolizaTipo.MANUAL;
            case 2 -> FolioPolizaTipo.AUTOMATICO_NUMERICO_ANUAL;
            case 3 -> FolioPolizaTipo.AUTOMATICO_NUMERICO_MENSUAL;
            case 4 -> FolioPolizaTipo.AUTOMATICO_ALFA_ANUAL;
            case 5 -> FolioPolizaTipo.AUTOMATICO_ALFA_MEN;
            default -> FolioPolizaTipo.MANUAL;
        };
    }
}
