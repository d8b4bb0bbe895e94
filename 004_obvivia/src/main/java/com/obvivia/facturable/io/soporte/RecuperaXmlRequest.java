/*
 * Groups three strings, a PAC user, a PAC key and a UUID, set through setters that each return
 * this, so new RecuperaXmlRequest().setUsuarioPac(u).setClavePac(c).setUuid(id) fills it in one
 * expression.
 */
package com.obvivia.facturable.io.soporte;

public class RecuperaXmlRequest {

    private String usuarioPac, clavePac, uuid;

    public String getUsuarioPac() {
        return usuarioPac;
    }

    public RecuperaXmlRequest setUsuarioPac(String usuarioPac) {
        this.usuarioPac = usuarioPac;
        return this;
    }

    public String getClavePac() {
        return clavePac;
    }

    public RecuperaXmlRequest setClavePac(String clavePac) {
        this.clavePac = clavePac;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public RecuperaXmlRequest setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

}
