/*
 * Result bean of the verification call, filled by JAXB from the reply's return element, field by
 * field in the propOrder sequence. Besides isError, codigoError and message it carries
 * cadenaOriginal, the two sello fields, fechaHoraTimbrado, folioUDDI, the two download paths and
 * the PDF and XML content as bytes. Callers read it through the getters; the setters matter only
 * when the bean is built by hand.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.verificacion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsResponseConsultaBO", propOrder = {
    "cadenaOriginal",
    "codigoError",
    "fechaHoraTimbrado",
    "folioUDDI",
    "isError",
    "message",
    "pdf",
    "rutaDescargaPDF",
    "rutaDescargaXML",
    "selloDigitalEmisor",
    "selloDigitalTimbreSAT",
    "xml"
})
public class WsResponseConsultaBO {

    protected String cadenaOriginal;
    // A primitive, so a reply without this element leaves it at 0, which cannot be told apart from
    // a 0 the server sent.
    protected int codigoError;
    // Binds the field to xs:dateTime, keeping the date, the time and any time zone offset given in
    // the reply.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar fechaHoraTimbrado;
    protected String folioUDDI;
    // Boxed, so it stays null when the reply omits the element; unboxing isIsError() in a
    // condition would then throw NullPointerException.
    protected Boolean isError;
    protected String message;
    // The element name is upper-case PDF while the field is lower-case; JAXB maps byte arrays to
    // base64Binary, decoding the text into raw bytes.
    @XmlElement(name = "PDF")
    protected byte[] pdf;
    protected String rutaDescargaPDF;
    protected String rutaDescargaXML;
    protected String selloDigitalEmisor;
    protected String selloDigitalTimbreSAT;
    @XmlElement(name = "XML")
    protected byte[] xml;

    public String getCadenaOriginal() {
        return cadenaOriginal;
    }

    public void setCadenaOriginal(String value) {
        this.cadenaOriginal = value;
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

    // JAXB names the getter of a Boolean property called isError this way, hence the doubled
    // prefix.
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

    public byte[] getPDF() {
        return pdf;
    }

    public void setPDF(byte[] value) {
        this.pdf = value;
    }

    public String getRutaDescargaPDF() {
        return rutaDescargaPDF;
    }

    public void setRutaDescargaPDF(String value) {
        this.rutaDescargaPDF = value;
    }

    public String getRutaDescargaXML() {
        return rutaDescargaXML;
    }

    public void setRutaDescargaXML(String value) {
        this.rutaDescargaXML = value;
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
