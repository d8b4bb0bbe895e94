/*
 * Marks a payroll validation result as correct (1) or error (2).
 */
package com.obvivia.facturable.nomina.enums;

public enum EstatusValidacionNomina {

    CORRECTA(1),
    ERROR(2);

    private int idEstatus;

    EstatusValidacionNomina(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    /**
     * Returns null for any id other than 1 or 2, so callers must check the result before use.
     */
    public static EstatusValidacionNomina getEstatus(int idEstatus){
        if( CORRECTA.idEstatus == idEstatus)
            return CORRECTA;
        if( ERROR.idEstatus == idEstatus )
            return ERROR;
        return null;
    }

}
