/*
 * Maps perception kinds to three-digit string claves and treats five of them as extraordinary
 * through esExtraordinaria, which tests a raw clave string.
 */
package com.obvivia.facturable.nomina.enums;

public enum ClaveTipoPercepcion {
    PRIMA_ANTIGUEDAD("022"),
    PAGO_SEPARACION("023"),
    INDEMNIZACION("025"),
    JUB_PEN_UNA_EXHIBICION("039"),
    JUB_PEN_PARCIALIDAD("044"),
    SUBSIDIO_INCAPACIDAD("014"),
    HORAS_EXTRA("019"),
    ACCIONES_TITULOS_BIENES("045");

    private String clave;

    ClaveTipoPercepcion(String clave) {
        this.clave = clave;
    }

    public String getClave() {
        return clave;
    }

    /**
     * Compares by string equality against five constants; null or any other code, such as 019 for
     * HORAS_EXTRA or 014 for SUBSIDIO_INCAPACIDAD, returns false, since equals on a non-null key
     * never matches null.
     */
    public static boolean esExtraordinaria(final String clave) {
        if(PRIMA_ANTIGUEDAD.getClave().equals(clave) ||
            JUB_PEN_PARCIALIDAD.getClave().equals(clave) ||
            JUB_PEN_UNA_EXHIBICION.getClave().equals(clave) ||
            INDEMNIZACION.getClave().equals(clave) ||
            PAGO_SEPARACION.getClave().equals(clave)) {
            return true;
        }
        return false;
    }
}
