/*
 * JAXB bean for the CodigoConfirmacion request wrapper, with the same four values as
 * EmitirTimbrar, marshalled in the fixed order usuario, contrasenia, idServicio, xml.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly, so logic placed in the setters is
 * not run during marshalling.
 */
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
    // Primitive int, so it starts at 0 and the element is always written.
    protected int idServicio;
    // Resolved through the xml declaration in ObjectFactory scoped to this class; a null field
    // leaves the element out.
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
