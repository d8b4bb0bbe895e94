/*
 * Groups configuration parameters into employer, employee and concept levels, numbered 1 to 3 and
 * read through getParametro.
 */
package com.obvivia.facturable.nomina.enums;

public enum ParametroConfiguracion {

    CONFIGURACION_PATRON(1),
    CONFIGURACION_EMPLEADO(2),
    CONFIGURACION_CONCEPTO(3);

    int parametro;

    private ParametroConfiguracion(int parametro) {
        this.parametro = parametro;
    }

    public int getParametro() {
        return parametro;
    }

}
