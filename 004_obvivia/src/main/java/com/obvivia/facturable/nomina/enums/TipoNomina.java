/*
 * Pairs ordinary and extraordinary payroll with a one-letter clave, O or E, and a Spanish name.
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoNomina{

    ORDINARIA("O", "Nómina ordinaria"),
    EXTRAORDINARIA("E", "Nómina extraordinaria");

    private String clave;
    private String nombre;

    TipoNomina(final String clave, final String nombre) {
        this.clave = clave;
        this.nombre = nombre;
    }

    /**
     * Compares case-sensitively, so "o" or null returns null rather than ORDINARIA.
     */
    public static TipoNomina getTipoNominaByClave(final String clave){
        if (ORDINARIA.clave.equals(clave))
            return ORDINARIA;
        if (EXTRAORDINARIA.clave.equals(clave))
            return EXTRAORDINARIA;
        return null;
    }

    public String getClave() {
        return clave;
    }

    public String getNombre() {
        return nombre;
    }
}
