/*
 * JAXB bean for the RecuperarAcuseCancelacion request wrapper; same shape as RecuperarAcuse:
 * usuario, contrasenia and UUID, in that order.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecuperarAcuseCancelacion", propOrder = {
    "usuario",
    "contrasenia",
    "uuid"
})
public class RecuperarAcuseCancelacion {

    protected String usuario;
    protected String contrasenia;
    // Written as UUID to match the parameter name of recuperarAcuseCancelacion; getUUID and
    // setUUID reach this field.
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
