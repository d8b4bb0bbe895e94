package com.obvivia.facturable.nomina.enums;

/**
 * Setting of a payroll concept, keyed by the numeric parametro of tblConfiguracionConceptoNOM.
 * The settings offered come from tblparametroconfiguracion (ParametroConfiguracion.CONFIGURACION_CONCEPTO).
 */
public enum ConfiguracionConcepto {
    ;

    private int parametro;

    ConfiguracionConcepto(int parametro) {
        this.parametro = parametro;
    }

    public int getParametro() {
        return parametro;
    }

    /** Returns null when no constant has that parametro. */
    public static ConfiguracionConcepto fromParametro(int parametro) {
        // values() builds a new array on each call. The first constant in declaration order with a
        // matching parametro wins, so a later duplicate is never returned.
        for (ConfiguracionConcepto c : values()) {
            if (c.parametro == parametro) {
                return c;
            }
        }
        return null;
    }
}
