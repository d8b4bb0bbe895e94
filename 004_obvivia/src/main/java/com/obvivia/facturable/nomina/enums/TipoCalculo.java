/*
 * Marks whether a concept is calculated by the system (1) or by formula (2).
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoCalculo {

    SISTEMA(1),
    FORMULA(2);

    int idTipoCalculo;

    TipoCalculo(int idTipoCalculo) {
        this.idTipoCalculo = idTipoCalculo;
    }

    public int getIdTipoCalculo() {
        return idTipoCalculo;
    }

    /**
     * Mutates the shared constant, while getById keeps switching on literal ids.
     */
    public void setIdTipoCalculo(int idTipoCalculo) {
        this.idTipoCalculo = idTipoCalculo;
    }

    /**
     * Unknown ids, such as 0, fall back to SISTEMA.
     */
    public static TipoCalculo getById(int idTipoCalculo){
        switch (idTipoCalculo){
            case 1: return SISTEMA;
            case 2: return FORMULA;
            default: return SISTEMA;
        }
    }

}
