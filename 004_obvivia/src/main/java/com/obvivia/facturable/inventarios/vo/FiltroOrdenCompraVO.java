/*
 * Adds a list of status codes, a reference and a currency id to the fields of
 * FiltroBasicoInventariosVO.
 */
package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.util.List;

public class FiltroOrdenCompraVO extends FiltroBasicoInventariosVO implements Serializable {

    private static final long serialVersionUID = -1060407578385532337L;
    private List<Integer> estatus; //Lista para aceptar uno o varios estatus

    private String referencia;

    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int idMoneda;

    public List<Integer> getEstatus() {
        return estatus;
    }

    /**
     * Stores the caller's list itself; a null list is accepted.
     */
    public void setEstatus(List<Integer> estatus) {
        this.estatus = estatus;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public int getIdMoneda() {
        return idMoneda;
    }

    public void setIdMoneda(int idMoneda) {
        this.idMoneda = idMoneda;
    }
}
