/*
 * Pairs each payment method with a two-character key, either numeric (01, 02, 03, 99) or letters
 * (BC, AC, AP). getEnum resolves a key string back to its constant.
 */
package com.obvivia.facturable.cuentasPago.enums;

public enum TipoMetodoPago {
    OTROS("99"),
    EFECTIVO("01"),
    TRANSFERENCIA("03"),
    CHEQUE("02"),
    BONIFICACION_CONTABLE("BC"),
    ANTICIPO_CLIENTE("AC"),
    ANTICIPO_PROVEEDOR("AP");

    /**
     * Keys are distinct, so the order of the checks in getEnum does not change the result.
     * Matching is exact and case-sensitive, so bc or 1 return null.
     */
    private final String clave;

    TipoMetodoPago(String clave) {
        this.clave = clave;
    }

    /**
     * Throws NullPointerException on a null key. Any unlisted key
     * returns null.
     */
    public static TipoMetodoPago getEnum(String clave) {
        if(clave.equals(OTROS.clave))
        {
            return OTROS;
        }
        if(clave.equals(EFECTIVO.clave))
        {
            return EFECTIVO;
        }
        if(clave.equals(TRANSFERENCIA.clave))
        {
            return TRANSFERENCIA;
        }
        if(clave.equals(CHEQUE.clave))
        {
            return CHEQUE;
        }
        if(clave.equals(BONIFICACION_CONTABLE.clave))
        {
            return BONIFICACION_CONTABLE;
        }
        if(clave.equals(ANTICIPO_CLIENTE.clave))
        {
            return ANTICIPO_CLIENTE;
        }
        if(clave.equals(ANTICIPO_PROVEEDOR.clave))
        {
            return ANTICIPO_PROVEEDOR;
        }
        return null;
    }

    public String getClave() {
        return this.clave;
    }


}
