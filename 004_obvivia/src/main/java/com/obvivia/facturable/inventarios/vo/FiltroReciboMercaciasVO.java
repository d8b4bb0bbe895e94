/*
 * Adds a list of status codes, an order id and a reference to the fields of
 * FiltroBasicoInventariosVO.
 */
package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class FiltroReciboMercaciasVO extends FiltroBasicoInventariosVO implements Serializable {

    private static final long serialVersionUID = -3105084434232478478L;
    private ArrayList<Integer> estatus;
    /**
     * A nullable Integer that starts null.
     */
    private Integer idOrdenCompra;
    private String referencia;

    public ArrayList<Integer> getEstatus() {
        return estatus;
    }

    /**
     * Stores the caller's list itself, so changes made to that list later show through the getter.
     */
    public void setEstatus(ArrayList<Integer> estatus) {
        this.estatus = estatus;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public Integer getIdOrdenCompra() {
        return idOrdenCompra;
    }

    public void setIdOrdenCompra(Integer idOrdenCompra) {
        this.idOrdenCompra = idOrdenCompra;
    }
}
