/*
 * Carries the result of a retrieval: the XML text, a success flag, a parsed TimbreFiscalDigital, a
 * status string and two original strings. Every setter returns this, so a producer can fill the
 * response in one chained expression, and a caller reads it back through the getters.
 */
package com.obvivia.facturable.io.soporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;

public class RecuperaXmlResponse {

    private String xmlTimbrado;
    /**
     * A primitive, so it stays false until setExito(true) is called, and a newly built response
     * reads as unsuccessful.
     */
    private boolean exito;
    private TimbreFiscalDigital tfd;
    private String estatus, cadenaOriginal, cadenaOriginalTimbre;

    public String getXmlTimbrado() {
        return xmlTimbrado;
    }

    public RecuperaXmlResponse setXmlTimbrado(String xmlTimbrado) {
        this.xmlTimbrado = xmlTimbrado;
        return this;
    }

    public boolean isExito() {
        return exito;
    }

    public RecuperaXmlResponse setExito(boolean exito) {
        this.exito = exito;
        return this;
    }

    public TimbreFiscalDigital getTfd() {
        return tfd;
    }

    public RecuperaXmlResponse setTfd(TimbreFiscalDigital tfd) {
        this.tfd = tfd;
        return this;
    }

    public String getEstatus() {
        return estatus;
    }

    public RecuperaXmlResponse setEstatus(String estatus) {
        this.estatus = estatus;
        return this;
    }

    public String getCadenaOriginal() {
        return cadenaOriginal;
    }

    public RecuperaXmlResponse setCadenaOriginal(String cadenaOriginal) {
        this.cadenaOriginal = cadenaOriginal;
        return this;
    }

    public String getCadenaOriginalTimbre() {
        return cadenaOriginalTimbre;
    }

    public RecuperaXmlResponse setCadenaOriginalTimbre(String cadenaOriginalTimbre) {
        this.cadenaOriginalTimbre = cadenaOriginalTimbre;
        return this;
    }

    @Override
    public String toString() {
        // Embeds the full XML text and both original strings, so the result is at least as long as
        // the XML document itself.
        return "RecuperaXmlResponse{" +
                "xmlTimbrado='" + xmlTimbrado + '\'' +
                ", exito=" + exito +
                ", tfd=" + tfd +
                ", estatus='" + estatus + '\'' +
                ", cadenaOriginal='" + cadenaOriginal + '\'' +
                ", cadenaOriginalTimbre='" + cadenaOriginalTimbre + '\'' +
                '}';
    }

}
