/*
 * Classifies a payroll concept as perception (1) or deduction (2) and turns stored ids into either
 * a constant or an accented uppercase label.
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoAfectacion {

    PERCEPCION(1),
    DEDUCCION(2);

    private int id;

    private TipoAfectacion(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static TipoAfectacion getById(int idTipoAfectacion){
        switch (idTipoAfectacion){
            case 1: return PERCEPCION;
            case 2: return DEDUCCION;
            default: return PERCEPCION;
        }
    }

    /**
     * Unknown ids return the perception label, matching the PERCEPCION fallback in getById.
     */
    public static String getStringFromId(int id) {
        switch (id) {
            case 1: return "PERCEPCIÓN";
            case 2: return "DEDUCCIÓN";
            default: return "PERCEPCIÓN";
        }
    }
}
