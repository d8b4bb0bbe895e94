/*
 * Lists employer-level configuration options, each with a numeric parametro from 1 to 5 and a
 * Spanish display text.
 */
package com.obvivia.facturable.nomina.enums;

public enum ConfiguracionPatron {

    AJUSTE_MENSUAL_ISR(1, "Ajuste mensual de ISR"),
    METODO_CALCULO_HORAS_EXTRA(2, "Método de cálculo de horas extra"),
    MAXIMO_HORAS_EXTRA_DOBLES(3, "Máximo de horas extra dobles"),
    DEVOLUCION_ISR_A_FAVOR(4, "Devolución de ISR a favor"),
    REDONDEO(5, "Redondeo (solo para reportes)");

    /**
     * Numeric id; there is no lookup from id to constant, so callers match against getParametro
     * themselves.
     */
    private int parametro;
    private String texto;

    private ConfiguracionPatron(int parametro, String texto) {
        this.parametro = parametro;
        this.texto = texto;
    }

    public int getParametro() {
        return parametro;
    }

    public String getTexto() {
        return texto;
    }


}
