package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * With field access, JAXB binds the annotated fields, so accessor names never affect the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "TimbreFiscalDigital")
public class TimbreFiscalDigital {

    // required only shapes a generated schema. Marshalling a null here simply omits the attribute,
    // with no error.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "UUID", required = true)
    protected String uuid;
    // Printed in the calendar's lexical form. A calendar whose timezone is undefined writes no
    // offset.
    @XmlAttribute(name = "FechaTimbrado", required = true)
    protected XMLGregorianCalendar fechaTimbrado;
    @XmlAttribute(name = "RfcProvCertif", required = true)
    protected String rfcProvCertif;
    // Leyenda is the only attribute without required, so null is the normal absent case.
    @XmlAttribute(name = "Leyenda")
    protected String leyenda;
    @XmlAttribute(name = "SelloCFD", required = true)
    protected String selloCFD;
    @XmlAttribute(name = "NoCertificadoSAT", required = true)
    protected String noCertificadoSAT;
    @XmlAttribute(name = "SelloSAT", required = true)
    protected String selloSAT;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String value) {
        this.uuid = value;
    }

    public XMLGregorianCalendar getFechaTimbrado() {
        return fechaTimbrado;
    }

    public void setFechaTimbrado(XMLGregorianCalendar value) {
        this.fechaTimbrado = value;
    }

    public String getRfcProvCertif() {
        return rfcProvCertif;
    }

    public void setRfcProvCertif(String value) {
        this.rfcProvCertif = value;
    }

    public String getLeyenda() {
        return leyenda;
    }

    public void setLeyenda(String value) {
        this.leyenda = value;
    }

    public String getSelloCFD() {
        return selloCFD;
    }

    public void setSelloCFD(String value) {
        this.selloCFD = value;
    }

    public String getNoCertificadoSAT() {
        return noCertificadoSAT;
    }

    public void setNoCertificadoSAT(String value) {
        this.noCertificadoSAT = value;
    }

    public String getSelloSAT() {
        return selloSAT;
    }

    public void setSelloSAT(String value) {
        this.selloSAT = value;
    }
}
