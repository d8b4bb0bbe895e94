/*
 * Distinguishes employer-level (1) from employee-level (2) configuration.
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoConfiguracionPatron {

    NIVEL_PATRON(1),
    NIVEL_EMPLEADO(2);

    private int id;

    private TipoConfiguracionPatron(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An instance method, so it must be called on some constant; unknown ids return NIVEL_PATRON.
     */
    public TipoConfiguracionPatron getID(int id) {
        switch (id) {
            case 1: return NIVEL_PATRON;
            case 2: return NIVEL_EMPLEADO;
            default: return NIVEL_PATRON;
        }
    }

}
