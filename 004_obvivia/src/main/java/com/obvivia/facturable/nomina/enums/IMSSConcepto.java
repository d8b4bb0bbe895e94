/*
 * Gives four IMSS contribution concepts each a fixed BigDecimal rate built from a string, so a
 * value like 0.00625 is held exactly.
 */
package com.obvivia.facturable.nomina.enums;

import java.math.BigDecimal;

public enum IMSSConcepto {

    INVALIDEZ_Y_VIDA(new BigDecimal("0.00625")),
    PRESTACIONES_EN_EFECTIVO(new BigDecimal("0.0025")),
    GASTOS_MEDICOS(new BigDecimal("0.00375")),
    CESANTIA_Y_VEJEZ(new BigDecimal("0.01125"));

    /**
     * BigDecimal is immutable, so handing out this field directly cannot alter the rate.
     */
    private BigDecimal porcentaje;

    private IMSSConcepto(BigDecimal porcentaje) {
        this.porcentaje = porcentaje;
    }

    public BigDecimal getPorcentaje() {
        return porcentaje;
    }
}
