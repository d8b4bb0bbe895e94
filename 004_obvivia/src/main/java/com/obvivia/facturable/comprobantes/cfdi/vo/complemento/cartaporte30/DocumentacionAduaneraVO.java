package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30;

import java.io.Serializable;

/**
 * A customs document of a good (carta porte 3.x).
 */
public class DocumentacionAduaneraVO implements Serializable {

    /**
     * Held in the list of the cartaporte30 MercanciaVO and serialized with it, so this class must
     * stay Serializable.
     */
    private static final long serialVersionUID = 1L;

    private String tipoDocumento;
    /**
     * Stored as entered; nothing here checks the format or that it agrees with tipoDocumento.
     */
    private String numPedimento;
    private String identDocAduanero;
    private String rfcImpo;

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getNumPedimento() {
        return numPedimento;
    }

    public void setNumPedimento(String numPedimento) {
        this.numPedimento = numPedimento;
    }

    public String getIdentDocAduanero() {
        return identDocAduanero;
    }

    public void setIdentDocAduanero(String identDocAduanero) {
        this.identDocAduanero = identDocAduanero;
    }

    public String getRfcImpo() {
        return rfcImpo;
    }

    public void setRfcImpo(String rfcImpo) {
        this.rfcImpo = rfcImpo;
    }
}
