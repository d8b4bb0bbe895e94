package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import java.io.Serializable;

/**
 * One accounting id of an INE entity.
 */
public class ContabilidadINEComplementoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idContabilidad;

    /**
     * Leaves idContabilidad null. It is declared explicitly because adding the one-argument
     * constructor removes Java's implicit default constructor.
     */
    public ContabilidadINEComplementoVO() {
    }

    public ContabilidadINEComplementoVO(String idContabilidad) {
        this.idContabilidad = idContabilidad;
    }

    public String getIdContabilidad() {
        return idContabilidad;
    }

    public void setIdContabilidad(String idContabilidad) {
        this.idContabilidad = idContabilidad;
    }
}
