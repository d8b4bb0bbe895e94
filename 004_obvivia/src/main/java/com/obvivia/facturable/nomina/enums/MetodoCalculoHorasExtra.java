/*
 * Identifies the overtime calculation method by a numeric id from 1 to 3.
 */
package com.obvivia.facturable.nomina.enums;

public enum MetodoCalculoHorasExtra {

    /*
    * (1- De Ley, 2- Tradicional, 3- Personalizable)
    * */

    DE_LEY(1),
    TRADICIONAL(2),
    PERSONALIZADO(3);

    int idMetodo;

    private MetodoCalculoHorasExtra(int idMetodo) {
        this.idMetodo = idMetodo;
    }

    public int getIdMetodo() {
        return idMetodo;
    }

    /**
     * Changes the id on the shared constant for the whole program, while fromInt still switches on
     * fixed literals and keeps mapping 1 to DE_LEY.
     */
    public void setIdMetodo(int idMetodo) {
        this.idMetodo = idMetodo;
    }

    /**
     * Unknown ids, such as 0 or 4, fall back to DE_LEY.
     */
    public static MetodoCalculoHorasExtra fromInt(int idMetodo) {
        switch (idMetodo) {
            case 1:
                return DE_LEY;
            case 2:
                return TRADICIONAL;
            case 3:
                return PERSONALIZADO;
            default:
                return DE_LEY;
        }
    }

}
