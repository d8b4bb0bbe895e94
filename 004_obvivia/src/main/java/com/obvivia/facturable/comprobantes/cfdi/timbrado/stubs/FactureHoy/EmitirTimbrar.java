/*
 * JAXB bean for the EmitirTimbrar request wrapper that JAX-WS fills from the arguments of
 * WsEmisionTimbrado33.emitirTimbrar, writing usuario, contrasenia, idServicio and xml in that
 * order.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmitirTimbrar", propOrder = {
    "usuario",
    "contrasenia",
    "idServicio",
    "xml"
})
public class EmitirTimbrar {

    protected String usuario;
    protected String contrasenia;
    // Primitive int: left unset it is sent as 0, never omitted.
    protected int idServicio;
    // Element reference resolved through ObjectFactory's xml declaration scoped to EmitirTimbrar;
    // build values with createEmitirTimbrarXml, and leave it null to omit the element.
    @XmlElementRef(name = "xml", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> xml;

    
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


    public int getIdServicio() {
        return idServicio;
    }


    public void setIdServicio(int value) {
        this.idServicio = value;
    }


    public JAXBElement<byte[]> getXml() {
        return xml;
    }


    public void setXml(JAXBElement<byte[]> value) {
        this.xml = value;
    }

}
