/*
 * Two payment terms, credit coded 1 and cash coded 2, each with an accented display label. No
 * reverse lookup exists.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoPago {
    CREDITO(1, "Crédito"),
    CONTADO(2, "Contado");

    private int tipoInt;
    private String tipoString;

    private TipoPago(int tipoInt, String tipoString) {
        this.tipoInt = tipoInt;
        this.tipoString = tipoString;
    }

    public int getTipo() {
        return tipoInt;
    }

    public String getString() {
        return tipoString;
    }
}
