/*
 * Adds a reevaluation id, a reference and a list of status codes to the fields of
 * FiltroBasicoInventariosVO.
 */
package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class FiltroReevaluacionVO extends FiltroBasicoInventariosVO implements Serializable {

    private static final long serialVersionUID = 67778527744394077L;

    /**
     * A nullable Integer that starts null.
     */
    private Integer idReevaluacion;
    private String referencia;
    private ArrayList<Integer> estatus;

    public Integer getIdReevaluacion() {
        return idReevaluacion;
    }

    public void setIdReevaluacion(Integer idReevaluacion) {
        this.idReevaluacion = idReevaluacion;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public ArrayList<Integer> getEstatus() {
        return estatus;
    }

    /**
     * Stores the caller's list itself, so changes made to that list later show through the getter.
     */
    public void setEstatus(ArrayList<Integer> estatus) {
        this.estatus = estatus;
    }

}
