/*
 * Three ways to label a payment method, coded 1 to 3. Only getTipo reads them, and no reverse
 * lookup exists.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoMetodoPagoLabel {
    NOMBRE(1),
    CLAVE(2),
    NOMBRE_CLAVE(3);

    private int tipo;

    private TipoMetodoPagoLabel(int tipo){
        this.tipo=tipo;
    }

    public int getTipo() {
        return tipo;
    }
}
