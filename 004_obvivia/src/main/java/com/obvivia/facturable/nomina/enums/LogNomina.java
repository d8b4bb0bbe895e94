package com.obvivia.facturable.nomina.enums;

/**
 * The number is the stored log status; 3 marks a payroll run that is still being generated.
 */
public enum LogNomina {

    TRANSACCION(1),
    ERROR(2),
    //Mensaje de identificación para nominas que se esten generando actualmente.
    GENERANDO(3);

    private int estatus;

    private LogNomina(int estatus) {
        this.estatus = estatus;
    }

    public int getEstatus() {
        return estatus;
    }
}
