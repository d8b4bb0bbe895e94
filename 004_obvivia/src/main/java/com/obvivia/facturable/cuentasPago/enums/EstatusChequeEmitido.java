/*
 * Maps the numeric status codes of an issued cheque to two constants, each carrying an id and a
 * display name.
 */
package com.obvivia.facturable.cuentasPago.enums;

public enum EstatusChequeEmitido {
    EMITIDO(1, "Emitido"),
    CANCELADO(2, "CANCELADO");

    private final int id;
    private final String nombre;

    EstatusChequeEmitido(int id, String nombre)
    {
        this.id = id;
        this.nombre = nombre;
    }

    /**
     * Resolves a code to its constant. Any code other than 1 or 2, such as 0 or 3, falls back to
     * EMITIDO instead of failing.
     */
    public static EstatusChequeEmitido getEstatus(int id) {
        switch (id) {
            case 1:
                return EMITIDO;
            case 2:
                return CANCELADO;
            default:
                return EMITIDO;
        }
    }

    public int getId() { return this.id; }

    public String getNombre() { return this.nombre; }

}
