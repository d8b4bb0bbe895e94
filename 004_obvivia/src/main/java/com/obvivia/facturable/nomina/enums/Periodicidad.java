/*
 * Describes each pay period by numeric id, Spanish name and a day count used as a factor, which is
 * handed out as BigDecimal; fromId turns stored ids back into constants.
 */
package com.obvivia.facturable.nomina.enums;

import java.math.BigDecimal;

public enum Periodicidad {

    DIARIO(1, "Diario", 1d),
    SEMANAL(2, "Semanal", 7d),
    QUINCENAL(3, "Quincenal", 15d),
    CATORCENAL(4, "Catorcenal", 14d),
    MENSUAL(5, "Mensual", 30d),
    BIMESTRAL(6, "Bimestral", 61d),
    DECENAL(7, "Decenal", 10d),
    ANUAL(10, "Anual", 365d);

    private Integer id;
    private String string;
    /**
     * Primitive double; the constructor unboxes its Double argument, and every constant passes a
     * literal.
     */
    private double factor;

    Periodicidad(Integer id, String string, Double factor) {
        this.id = id;
        this.string = string;
        this.factor = factor;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Changes the shared constant program-wide; fromId switches on literals and ignores this
     * value.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getString() {
        return string;
    }

    /**
     * Builds a new BigDecimal from the double on each call; the factors are whole numbers, such as
     * 15 for QUINCENAL, so the result is exact.
     */
    public BigDecimal getFactor() {
        return new BigDecimal(this.factor);
    }

    /**
     * Covers every id listed above; any unknown id returns SEMANAL.
     */
    public static Periodicidad fromId(int idPeriodicidad){
        switch (idPeriodicidad) {
            case 1:
                return DIARIO;
            case 2:
                return SEMANAL;
            case 3:
                return QUINCENAL;
            case 4:
                return CATORCENAL;
            case 5:
                return MENSUAL;
            case 6:
                return BIMESTRAL;
            case 7:
                return DECENAL;
            case 10:
                return ANUAL;
            default:
                return SEMANAL;
        }
    }

}
