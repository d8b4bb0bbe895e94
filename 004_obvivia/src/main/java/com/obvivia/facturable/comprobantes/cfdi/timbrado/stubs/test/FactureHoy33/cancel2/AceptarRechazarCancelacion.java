/*
 * Carries the request body of the AceptarRechazarCancelacion operation as a JAXB bean. Field
 * access means JAXB reads and writes the protected fields directly, not the accessors, and
 * propOrder fixes the element order on the wire. The JAX-WS runtime fills this bean from the six
 * parameters of WsCancelacionCFDI33.aceptarRechazarCancelacion.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AceptarRechazarCancelacion", propOrder = {
    "usuario",
    "contrasenia",
    "rfcReceptor",
    "certificado",
    "rsapk",
    "uuid"
})
public class AceptarRechazarCancelacion {

    protected String usuario;
    protected String contrasenia;
    @XmlElement(name = "RfcReceptor")
    protected String rfcReceptor;
    // A null field leaves the certificado element out of the request. Build the value with
    // ObjectFactory.createAceptarRechazarCancelacionCertificado so it carries the matching name
    // and this class as its scope.
    @XmlElementRef(name = "certificado", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> certificado;
    @XmlElement(name = "RSAPK")
    protected String rsapk;
    // Each Uuid in the list is written as its own repeated UUID element.
    @XmlElement(name = "UUID", nillable = true)
    protected List<Uuid> uuid;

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

    public String getRfcReceptor() {
        return rfcReceptor;
    }

    public void setRfcReceptor(String value) {
        this.rfcReceptor = value;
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

    // There is no setter, so callers add entries to the live list returned here. The list is
    // created lazily, so this getter never returns null, and an untouched list writes no UUID
    // elements.
    public List<Uuid> getUUID() {
        if (uuid == null) {
            uuid = new ArrayList<>();
        }
        return this.uuid;
    }

}
