/*
 * Holds one trailer for carta porte data: an id, its subtype from the CSubTipoRem catalog, its
 * plate and its economic number, as a serializable bean.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CSubTipoRem;

import java.io.Serializable;

public class RemolqueTO implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private CSubTipoRem subTipoRem;
    private String placa;
    private String numeroEconomico;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CSubTipoRem getSubTipoRem() {
        return subTipoRem;
    }

    public void setSubTipoRem(CSubTipoRem subTipoRem) {
        this.subTipoRem = subTipoRem;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getNumeroEconomico() {
        return numeroEconomico;
    }

    public void setNumeroEconomico(String numeroEconomico) {
        this.numeroEconomico = numeroEconomico;
    }
}
