package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Reply of the PAC: error flag, code and message, and for a stamp the stamped XML with the data of
 * its TimbreFiscalDigital.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsResponseBO", propOrder = {
    "acuse",
    "cadenaOriginal",
    "cadenaOriginalTimbre",
    "codigoError",
    "fechaHoraTimbrado",
    "folioUDDI",
    "isError",
    "message",
    "selloDigitalEmisor",
    "selloDigitalTimbreSAT",
    "xml"
})
public class WsResponseBO {

    // byte[] fields bind to xs:base64Binary, so JAXB decodes the base64 text and these hold the
    // raw bytes.
    protected byte[] acuse;
    protected String cadenaOriginal;
    protected String cadenaOriginalTimbre;
    // A primitive int, so a reply without this element reads as 0, never null; callers cannot tell
    // an absent code from a 0.
    protected int codigoError;
    // Bound as xs:dateTime; the calendar keeps whatever time zone offset the reply carries, and
    // none if it carries none.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar fechaHoraTimbrado;
    protected String folioUDDI;
    // Boxed, so it is null when the reply omits the element; unboxing it directly then throws a
    // NullPointerException.
    protected Boolean isError;
    protected String message;
    protected String selloDigitalEmisor;
    protected String selloDigitalTimbreSAT;
    // The wire name is upper-case "XML"; without this name the field would bind to "xml" and stay
    // null.
    @XmlElement(name = "XML")
    protected byte[] xml;

    public byte[] getAcuse() {
        // Hands out the stored array itself, so changes made through it reach this object.
        return acuse;
    }

    public void setAcuse(byte[] value) {
        this.acuse = value;
    }

    public String getCadenaOriginal() {
        return cadenaOriginal;
    }

    public void setCadenaOriginal(String value) {
        this.cadenaOriginal = value;
    }

    public String getCadenaOriginalTimbre() {
        return cadenaOriginalTimbre;
    }

    public void setCadenaOriginalTimbre(String value) {
        this.cadenaOriginalTimbre = value;
    }

    public int getCodigoError() {
        return codigoError;
    }

    public void setCodigoError(int value) {
        this.codigoError = value;
    }

    public XMLGregorianCalendar getFechaHoraTimbrado() {
        return fechaHoraTimbrado;
    }

    public void setFechaHoraTimbrado(XMLGregorianCalendar value) {
        this.fechaHoraTimbrado = value;
    }

    public String getFolioUDDI() {
        return folioUDDI;
    }

    public void setFolioUDDI(String value) {
        this.folioUDDI = value;
    }

    // The odd name comes from the Boolean field isError; binding goes by field, so renaming this
    // method does not change the XML.
    public Boolean isIsError() {
        return isError;
    }

    public void setIsError(Boolean value) {
        this.isError = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public String getSelloDigitalEmisor() {
        return selloDigitalEmisor;
    }

    public void setSelloDigitalEmisor(String value) {
        this.selloDigitalEmisor = value;
    }

    public String getSelloDigitalTimbreSAT() {
        return selloDigitalTimbreSAT;
    }

    public void setSelloDigitalTimbreSAT(String value) {
        this.selloDigitalTimbreSAT = value;
    }

    public byte[] getXML() {
        return xml;
    }

    public void setXML(byte[] value) {
        this.xml = value;
    }
}
