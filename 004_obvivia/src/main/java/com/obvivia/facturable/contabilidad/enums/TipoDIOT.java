/*
 * Lists the IVA classifications used for the DIOT, coded 0 to 4, with lookups by code or by exact
 * name.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum TipoDIOT {
    NINGUNO(0, "NINGUNO"),
    IVA16(1, "IVA16"),
    IVA0(2, "IVA0"),
    IVAExcento(3, "IVAExcento"),
    IVA8(4, "IVA8");

    private final int id;
    private final String nombre;


    TipoDIOT(int id, String nombre) {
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
     * Unknown codes map to NINGUNO, the same constant as code 0.
     */
    public static TipoDIOT fromInt(int estatus) {
        return switch (estatus) {
            case 0 -> TipoDIOT.NINGUNO;
            case 1 -> TipoDIOT.IVA16;
            case 2 -> TipoDIOT.IVA0;
            case 3 -> TipoDIOT.IVAExcento;
            case 4 -> TipoDIOT.IVA8;
            default -> TipoDIOT.NINGUNO;
        };
    }

    /**
     * The match is exact and case-sensitive, so "iva16" returns null. Unlike fromInt, an unknown
     * name gives null rather than NINGUNO.
     */
    public static TipoDIOT fromString(String nombre) {
        for (TipoDIOT v : TipoDIOT.values()) {
            if (v.getNombre().equals(nombre)) {
                return v;
            }
        }
        return null;
    }
}
