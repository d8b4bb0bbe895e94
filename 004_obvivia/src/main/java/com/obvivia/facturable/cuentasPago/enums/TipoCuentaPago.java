/*
 * Enumerates kinds of payment account by integer code. Negative codes belong to the constants
 * whose names start with TODAS_EMPRESA, and codes 1 to 10 belong to the other ten. getEnum turns a
 * stored code back into its constant, and getTipo gives the code.
 */
package com.obvivia.facturable.cuentasPago.enums;

public enum TipoCuentaPago {
    TODAS_EMPRESA_TESORERIA(-6),
    TODAS_EMPRESA_PAGO_TESORERIA(-5),
    TODAS_EMPRESA_COBRANZA_TESORERIA(-4),
    TODAS_EMPRESA_PAGO(-3),
    TODAS_EMPRESA_COBRANZA(-2),
    TODAS_EMPRESA(-1),
    CLIENTE(1),
    PROVEEDOR(2),
    EMPRESA(3),
    EMPLEADO(4),
    FINANCIAMIENTO(5),
    CAJA_CHICA(6),
    CAJA_GENERAL(7),
    RFC_GENERAL(8),
    GENERICA(9),
    SALDO_PENDIENTE(10);

    /**
     * Builds a new four-element array on each call. Membership is fixed by this list and is not
     * derived from the codes.
     */
    public static TipoCuentaPago[] getCuentasTesoreria() {
        return new TipoCuentaPago[]{
                EMPRESA,
                FINANCIAMIENTO,
                CAJA_CHICA,
                CAJA_GENERAL
        };
    }

    /**
     * Each constant has a distinct code, which is what lets getEnum map a code back to exactly one
     * constant.
     */
    private final int tipo;

    TipoCuentaPago(int tipo) {
        this.tipo = tipo;
    }

    /**
     * Unknown codes, such as 0 or 11, fall back to TODAS_EMPRESA (-1), so an unrecognized stored
     * value is silently treated as that constant. A new constant needs its own case here, or its
     * code will also resolve to TODAS_EMPRESA.
     */
    public static TipoCuentaPago getEnum(int tipo) {
        switch (tipo) {
            case -6:
                return TODAS_EMPRESA_TESORERIA;
            case -5:
                return TODAS_EMPRESA_PAGO_TESORERIA;
            case -4:
                return TODAS_EMPRESA_COBRANZA_TESORERIA;
            case -3:
                return TODAS_EMPRESA_PAGO;
            case -2:
                return TODAS_EMPRESA_COBRANZA;
            case -1:
                return TODAS_EMPRESA;
            case 1:
                return CLIENTE;
            case 2:
                return PROVEEDOR;
            case 3:
                return EMPRESA;
            case 4:
                return EMPLEADO;
            case 5:
                return FINANCIAMIENTO;
            case 6:
                return CAJA_CHICA;
            case 7:
                return CAJA_GENERAL;
            case 8:
                return RFC_GENERAL;
            case 9:
                return GENERICA;
            case 10:
                return SALDO_PENDIENTE;
            default:
                return TODAS_EMPRESA;

        }
    }

    public int getTipo() {
        return this.tipo;
    }


}
