package com.obvivia.facturable.bancaelectronica.enums;

/**
 * Electronic banking service of a company account (tblBancaElectronica.idBancaElectronica).
 * The name goes into the generated file names.
 */
public enum TipoBancaElectronica {
    BANREGIO(1, "Banregio"),
    /**
     * Ids must stay unique, because getTipoBancaElectronica returns the first constant whose id
     * matches.
     */
    BANORTE(2, "Banorte");

    private final int id;
    private final String nombre;

    TipoBancaElectronica(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    /** Returns null for a null or unknown id. */
    public static TipoBancaElectronica getTipoBancaElectronica(Integer id) {
        for (TipoBancaElectronica t : values()) {
            // The null check comes first because comparing t.id with a null Integer would unbox it
            // and throw NullPointerException.
            if (id != null && t.id == id) {
                return t;
            }
        }
        return null;
    }
}
