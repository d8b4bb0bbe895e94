/*
 * Maps the numeric status codes of an account movement to three constants, each with an id and a
 * display name, and maps codes back to constants.
 */
package com.obvivia.facturable.cuentasPago.enums;

public enum EstatusMovimientoCuenta {
    PENDIENTE(1, "Pendiente"),
    TRANSITO(2, "En tránsito"),
    ACREDITADO(3, "Acreditado");

    private final int id;
    private final String nombre;

    EstatusMovimientoCuenta(int id, String nombre)
    {
        this.id = id;
        this.nombre = nombre;
    }

    /**
     * Any code outside 1 to 3, for example 0 or 4, resolves to PENDIENTE instead of failing, so
     * callers cannot tell an unknown code from a pending one.
     */
    public static EstatusMovimientoCuenta getEstatus(int id) {
        switch (id) {
            case 1:
                return PENDIENTE;
            case 2:
                return TRANSITO;
            case 3:
                return ACREDITADO;
            default:
                return PENDIENTE;
        }
    }

    public int getId() { return this.id; }

    public String getNombre() { return this.nombre; }
}
