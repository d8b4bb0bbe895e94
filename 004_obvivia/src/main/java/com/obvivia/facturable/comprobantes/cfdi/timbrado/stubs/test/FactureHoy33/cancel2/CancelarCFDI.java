/*
 * Holds the request body of the CancelarCFDI operation, which the JAX-WS runtime builds from the
 * seven parameters of WsCancelacionCFDI33.cancelarCFDI. JAXB reads the fields directly and writes
 * them in propOrder sequence, so that order must match the parameter order of the service method.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelarCFDI", propOrder = {
    "usuario",
    "contrasenia",
    "idServicio",
    "xml",
    "certificado",
    "rsapk",
    "email"
})
public class CancelarCFDI {

    protected String usuario;
    protected String contrasenia;
    // idServicio is a primitive int, so it can never be omitted. If it is left unset, it is sent
    // as 0.
    protected int idServicio;
    // xml and certificado are byte arrays wrapped in JAXBElement, and a null field omits the
    // element. Fill them with ObjectFactory.createCancelarCFDIXml and
    // createCancelarCFDICertificado so the element name and scope match this class. JAXB writes
    // byte arrays as base64 text.
    @XmlElementRef(name = "xml", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> xml;
    @XmlElementRef(name = "certificado", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> certificado;
    // The Java name rsapk differs from the wire name RSAPK, so the annotation keeps them linked.
    @XmlElement(name = "RSAPK")
    protected String rsapk;
    protected String email;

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

    public JAXBElement<byte[]> getCertificado() {
        return certificado;
    }

    public void setCertificado(JAXBElement<byte[]> value) {
        this.certificado = value;
    }

    public String getRSAPK() {
        return rsapk;
    }

    public void setRSAPK(String value) {
        this.rsapk = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

}
