/*
 * Serializable holder for one period definition: an id, an int type, a text label and two int
 * bounds, each read and written through plain getters and setters that perform no checks.
 */
package com.obvivia.facturable.comprobantesFiscales.to.periodosAS;

import java.io.Serializable;

public class AntiguedadSaldosPeriodosTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int idPeriodo;

    private int tipoPeriodo;

    /**
     * Stays null until setLabelPeriodo is called, unlike the int fields, which start at 0.
     */
    private String labelPeriodo;

    /**
     * Nothing here enforces an order or range between rango1 and rango2; either may be negative or
     * larger than the other.
     */
    private int rango1;

    private int rango2;

    public int getIdPeriodo() {
        return idPeriodo;
    }

    public void setIdPeriodo(int idPeriodo) {
        this.idPeriodo = idPeriodo;
    }

    public int getTipoPeriodo() {
        return tipoPeriodo;
    }

    public void setTipoPeriodo(int tipoPeriodo) {
        this.tipoPeriodo = tipoPeriodo;
    }

    public String getLabelPeriodo() {
        return labelPeriodo;
    }

    public void setLabelPeriodo(String labelPeriodo) {
        this.labelPeriodo = labelPeriodo;
    }

    public int getRango1() {
        return rango1;
    }

    public void setRango1(int rango1) {
        this.rango1 = rango1;
    }

    public int getRango2() {
        return rango2;
    }

    public void setRango2(int rango2) {
        this.rango2 = rango2;
    }

}
