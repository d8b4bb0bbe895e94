/*
 * JAXB bean for the RecuperarAcuse request wrapper, sending usuario, contrasenia and the UUID to
 * look up, in that order.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecuperarAcuse", propOrder = {
    "usuario",
    "contrasenia",
    "uuid"
})
public class RecuperarAcuse {

    protected String usuario;
    protected String contrasenia;
    // The element name UUID matches the parameter name declared for recuperarAcuse; without it
    // JAXB would use the field name uuid.
    @XmlElement(name = "UUID")
    protected String uuid;

    
    public String getUsuario() {
        return usuario;
    }

    
    public void setUsuario(String value) {
        this.usuario = value;
    }

    
    public String getContrasenia() {
        return contrasenia;
    }

    
    public void setContrasenia(String value) {
        this.contrasenia = value;
    }

    
    public String getUUID() {
        return uuid;
    }

    
    public void setUUID(String value) {
        this.uuid = value;
    }

}
