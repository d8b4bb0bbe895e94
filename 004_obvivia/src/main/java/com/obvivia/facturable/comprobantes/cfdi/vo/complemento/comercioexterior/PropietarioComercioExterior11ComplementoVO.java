package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior;

import java.io.Serializable;

/**
 * An owner of the goods of the foreign trade complement.
 */
public class PropietarioComercioExterior11ComplementoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Foreign tax id paired with its country of fiscal residence. Both are unchecked strings that
     * start null.
     */
    private String numRegIdTrib;
    private String residenciaFiscal;

    public String getNumRegIdTrib() {
        return numRegIdTrib;
    }

    public void setNumRegIdTrib(String numRegIdTrib) {
        this.numRegIdTrib = numRegIdTrib;
    }

    public String getResidenciaFiscal() {
        return residenciaFiscal;
    }

    public void setResidenciaFiscal(String residenciaFiscal) {
        this.residenciaFiscal = residenciaFiscal;
    }
}
