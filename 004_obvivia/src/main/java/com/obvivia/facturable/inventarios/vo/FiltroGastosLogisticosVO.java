/*
 * Adds concept text, a receipt id and a list of status codes to the fields of
 * FiltroBasicoInventariosVO.
 */
package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class FiltroGastosLogisticosVO extends FiltroBasicoInventariosVO implements Serializable {

    private static final long serialVersionUID = -6499308040949049796L;
    private String concepto;
    /**
     * A nullable Integer that starts null.
     */
    private Integer idReciboMercancias;
    /**
     * The setter keeps the caller's list itself rather than a copy, so changes made to that list
     * later show here.
     */
    private ArrayList<Integer> estatus;

    public Integer getIdReciboMercancias() {
        return idReciboMercancias;
    }

    public void setIdReciboMercancias(Integer idReciboMercancias) {
        this.idReciboMercancias = idReciboMercancias;
    }

    public ArrayList<Integer> getEstatus() {
        return estatus;
    }

    public void setEstatus(ArrayList<Integer> estatus) {
        this.estatus = estatus;
    }

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }
}
