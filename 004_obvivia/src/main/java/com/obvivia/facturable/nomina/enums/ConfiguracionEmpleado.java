/*
 * Lists employee-level configuration options, each carrying a Spanish display label read through
 * getParametro.
 */
package com.obvivia.facturable.nomina.enums;

public enum ConfiguracionEmpleado {

    CALCULO_IMSS("Cálculo del IMSS"),
    CALCULO_PTU("Cálculo del PTU"),
    CALCULO_AGUINALDO("Cálculo del Aguinaldo"),
    SUBSIDIO_EMPLEO("Subsidio para el Empleo"),
    AJUSTE_ISR_MENSUAL("Ajuste ISR Mensual"),
    INGRESO_ANUAL_MAYOR_400K("Ingreso anual mayor a $400,000 pesos");

    /**
     * Label text, including accent marks and the $400,000 figure, is returned as written.
     */
    private String parametro;

    private ConfiguracionEmpleado(String parametro) {
        this.parametro = parametro;
    }

    public String getParametro() {
        return parametro;
    }
}
