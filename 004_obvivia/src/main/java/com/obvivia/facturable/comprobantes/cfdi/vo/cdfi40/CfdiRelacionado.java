package com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40;

import java.io.Serializable;

/**
 * A CFDI related to the one being captured: the relation type and the related UUID.
 */
public class CfdiRelacionado implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both values are stored as given, without checks, so a relation with null or blank fields is
     * accepted.
     */
    private String tipoRelacion;
    private String uuid;

    public String getTipoRelacion() {
        return tipoRelacion;
    }

    public void setTipoRelacion(String tipoRelacion) {
        this.tipoRelacion = tipoRelacion;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
