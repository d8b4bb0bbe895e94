/*
 * Tracks payroll status as calculated (1) or stamped (2), each with an uppercase name returned by
 * getMensaje.
 */
package com.obvivia.facturable.nomina.enums;

public enum EstatusNomina {

    CALCULADA(1, "CALCULADA"),
    TIMBRADA(2, "TIMBRADA"),
    ;

    private final int estatus;

    private final String nombre;

    EstatusNomina(final int estatus, final String nombre) {
        this.estatus = estatus;
        this.nombre = nombre;
    }

    public int getEstatus() { return estatus; }

    public String getMensaje() { return nombre; }

    /**
     * Any id other than 1 or 2, such as 0 or 3, falls back to CALCULADA rather than null.
     */
    public static EstatusNomina fromInt(int estatus) {
        switch (estatus) {
            case 1:
                return CALCULADA;
            case 2:
                return TIMBRADA;
            default:
                return CALCULADA;
        }
    }

}
