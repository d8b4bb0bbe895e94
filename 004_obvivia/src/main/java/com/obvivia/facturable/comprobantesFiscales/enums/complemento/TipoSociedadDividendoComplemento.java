/*
 * Two company kinds, each holding a numeric code and a display name, with lookups from either
 * value back to the constant that return null when nothing matches.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

public enum TipoSociedadDividendoComplemento {
    SOCIEDAD_NACIONAL(1, "Sociedad Nacional"),
    SOCIEDAD_EXTRANJERA(2, "Sociedad Extranjera");

    private int tipo;
    private String nombre;

    TipoSociedadDividendoComplemento(int tipo, String nombre) {
        this.tipo = tipo;
        this.nombre = nombre;
    }

    /**
     * Code 1 gives SOCIEDAD_NACIONAL and 2 gives SOCIEDAD_EXTRANJERA; any other int, such as 0,
     * returns null.
     */
    public static TipoSociedadDividendoComplemento getTipoSociedadDividendo(int tipo) {
        if (TipoSociedadDividendoComplemento.SOCIEDAD_NACIONAL.tipo == tipo) {
            return TipoSociedadDividendoComplemento.SOCIEDAD_NACIONAL;
        } else if (TipoSociedadDividendoComplemento.SOCIEDAD_EXTRANJERA.tipo == tipo) {
            return TipoSociedadDividendoComplemento.SOCIEDAD_EXTRANJERA;
        }
        return null;
    }

    /**
     * Case-sensitive equals against the stored names, so "Sociedad Nacional" matches but "sociedad
     * nacional" returns null; a null argument returns null rather than throwing.
     */
    public static TipoSociedadDividendoComplemento getTipoSociedadDividendoByNombre(String nombre) {
        if (TipoSociedadDividendoComplemento.SOCIEDAD_NACIONAL.nombre.equals(nombre)) {
            return TipoSociedadDividendoComplemento.SOCIEDAD_NACIONAL;
        } else if (TipoSociedadDividendoComplemento.SOCIEDAD_EXTRANJERA.nombre.equals(nombre)) {
            return TipoSociedadDividendoComplemento.SOCIEDAD_EXTRANJERA;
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
