/*
 * Enumerates three process types, each with a numeric code and a display name, and resolves a
 * constant back from either value, returning null when nothing matches.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

public enum TipoProcesoINEComplemento {
    ORDINARIO(1, "Ordinario"),
    PRECAMPANIA(2, "Precampaña"),
    CAMPANIA(3, "Campaña");

    private int tipo;
    private String nombre;

    TipoProcesoINEComplemento(int tipo, String nombre) {
        this.tipo = tipo;
        this.nombre = nombre;
    }

    /**
     * Checks codes 1, 2 and 3 in turn; for example 2 returns PRECAMPANIA, while 0 or 4 fall
     * through to null.
     */
    public static TipoProcesoINEComplemento getTipoProceso(int tipo) {
        if (TipoProcesoINEComplemento.ORDINARIO.tipo == tipo) {
            return TipoProcesoINEComplemento.ORDINARIO;
        } else if (TipoProcesoINEComplemento.PRECAMPANIA.tipo == tipo) {
            return TipoProcesoINEComplemento.PRECAMPANIA;
        } else if (TipoProcesoINEComplemento.CAMPANIA.tipo == tipo) {
            return TipoProcesoINEComplemento.CAMPANIA;
        }
        return null;
    }

    /**
     * Exact, case-sensitive match including the accent, so "Precampaña" returns PRECAMPANIA but
     * "Precampana" or "precampaña" return null; a null name also yields null because equals is
     * called on the stored name.
     */
    public static TipoProcesoINEComplemento getTipoProcesoByNombre(String nombre) {
        if (TipoProcesoINEComplemento.ORDINARIO.nombre.equals(nombre)) {
            return TipoProcesoINEComplemento.ORDINARIO;
        } else if (TipoProcesoINEComplemento.PRECAMPANIA.nombre.equals(nombre)) {
            return TipoProcesoINEComplemento.PRECAMPANIA;
        } else if (TipoProcesoINEComplemento.CAMPANIA.nombre.equals(nombre)) {
            return TipoProcesoINEComplemento.CAMPANIA;
        }
        return null;
    }

    public int getTipo() {
        return tipo;
    }

    public String getNombre() {
        return nombre;
    }
}
