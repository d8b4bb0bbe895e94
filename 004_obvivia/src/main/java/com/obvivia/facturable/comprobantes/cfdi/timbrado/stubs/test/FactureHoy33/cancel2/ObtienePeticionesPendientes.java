/*
 * Holds the request body of the ObtienePeticionesPendientes operation, which the runtime fills
 * from the five parameters of WsCancelacionCFDI33.obtienePeticionesPendientes. It has the same
 * first five fields as AceptarRechazarCancelacion but no UUID list, and propOrder keeps that
 * shared sequence.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObtienePeticionesPendientes", propOrder = {
    "usuario",
    "contrasenia",
    "rfcReceptor",
    "certificado",
    "rsapk"
})
public class ObtienePeticionesPendientes {

    protected String usuario;
    protected String contrasenia;
    // The wire name RfcReceptor is capitalised, unlike the field, and must match the RfcReceptor
    // WebParam.
    @XmlElement(name = "RfcReceptor")
    protected String rfcReceptor;
    // A null certificado leaves the element out. Set it with
    // ObjectFactory.createObtienePeticionesPendientesCertificado so the scope is this class rather
    // than one of the other two request beans.
    @XmlElementRef(name = "certificado", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> certificado;
    @XmlElement(name = "RSAPK")
    protected String rsapk;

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

}
