/*
 * Carries the CodigoConfirmacion request: user name, password, service id and an optional XML
 * payload as raw bytes, which JAXB reads and writes directly from the fields in the propOrder
 * sequence.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CodigoConfirmacion", propOrder = {
    "usuario",
    "contrasenia",
    "idServicio",
    "xml"
})
public class CodigoConfirmacion {

    protected String usuario;
    protected String contrasenia;
    protected int idServicio;
    // Null leaves the xml element out of the message, since required is false; build a non-null
    // value with ObjectFactory.createCodigoConfirmacionXml so that it carries the scope of this
    // class.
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
