/*
 * Four ways of deriving a price, coded 1 to 4. getInt and fromInt convert between constant and
 * code, and fromInt returns null for any other code.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoMargenPrecio {
    FIJO(1),
    MARGEN_MONTO(2),
    MARGEN_PCT(3),
    MARGEN_PCT_REDONDEADO(4);

    private final int tipo;

    TipoMargenPrecio(int tipo) {
        this.tipo = tipo;
    }

    public int getInt() {
        return tipo;
    }

    /**
     * The switch repeats the codes given in the constructors, so a new constant also needs its own
     * case here.
     */
    public static TipoMargenPrecio fromInt(int tipo) {
        switch (tipo) {
            case 1:
                return FIJO;
            case 2:
                return MARGEN_MONTO;
            case 3:
                return MARGEN_PCT;
            case 4:
                return MARGEN_PCT_REDONDEADO;
            default:
                return null;
        }
    }
}
