/*
 * Pairs two kinds of other payment with their three-digit string clave, read through getClave for
 * comparison against stored codes.
 */
package com.obvivia.facturable.nomina.enums;

public enum ClaveTipoOtroPago {
    SUBSIDIO_AL_EMPLEADO("002"),
    APLICACION_SALDO_FAVOR_COMPENSACION_ANUAL("004");

    private String clave;

    ClaveTipoOtroPago(String clave) {
        this.clave = clave;
    }

    public String getClave() {
        return clave;
    }
}
