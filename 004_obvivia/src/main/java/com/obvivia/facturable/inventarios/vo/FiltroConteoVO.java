/*
 * Adds encargado, a count id, a reference and a list of status codes to the fields of
 * FiltroBasicoInventariosVO.
 */
package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class FiltroConteoVO extends FiltroBasicoInventariosVO implements Serializable {

    private static final long serialVersionUID = 3613576301801542603L;

    private String encargado;
    /**
     * A nullable Integer that starts null, unlike the primitive ids of the non-inheriting filters.
     */
    private Integer idConteo;
    private String referencia;
    /**
     * Can hold several status values and starts null. The setter stores the given list itself, so
     * later changes to that list show here.
     */
    private ArrayList<Integer> estatus;

    public String getEncargado() {
        return encargado;
    }

    public void setEncargado(String encargado) {
        this.encargado = encargado;
    }

    public Integer getIdConteo() {
        return idConteo;
    }

    public void setIdConteo(Integer idConteo) {
        this.idConteo = idConteo;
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

    public void setEstatus(ArrayList<Integer> estatus) {
        this.estatus = estatus;
    }
}
