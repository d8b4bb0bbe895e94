/*
 * Three states with string codes: VIGENTE "1", CANCELADO "2", and AMBOS a null code.
 */
package com.obvivia.facturable.sat;

public enum EstadoComprobante {
    VIGENTE("1"),
    CANCELADO("2"),
    AMBOS(null)
    ;


    private final String valor;

    EstadoComprobante(String valor) {
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }
}
