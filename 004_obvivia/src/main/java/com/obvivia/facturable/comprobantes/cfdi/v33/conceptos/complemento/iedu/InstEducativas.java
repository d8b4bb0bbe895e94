package com.obvivia.facturable.comprobantes.cfdi.v33.conceptos.complemento.iedu;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element, so it can sit in a concept's ComplementoConcepto any list and be recognised there
 * on unmarshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "InstEducativas")
public class InstEducativas {

    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "NombreAlumno", required = true)
    protected String nombreAlumno;
    // The field is curp, but the XML name comes from the annotation, so accessors can be renamed
    // without changing output.
    @XmlAttribute(name = "CURP", required = true)
    protected String curp;
    @XmlAttribute(name = "NivelEducativo", required = true)
    protected String nivelEducativo;
    @XmlAttribute(name = "AutRVOE", required = true)
    protected String autRVOE;
    // RfcPago is the only optional attribute; null omits it.
    @XmlAttribute(name = "RfcPago")
    protected String rfcPago;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getNombreAlumno() {
        return nombreAlumno;
    }

    public void setNombreAlumno(String value) {
        this.nombreAlumno = value;
    }

    public String getCURP() {
        return curp;
    }

    public void setCURP(String value) {
        this.curp = value;
    }

    public String getNivelEducativo() {
        return nivelEducativo;
    }

    public void setNivelEducativo(String value) {
        this.nivelEducativo = value;
    }

    public String getAutRVOE() {
        return autRVOE;
    }

    public void setAutRVOE(String value) {
        this.autRVOE = value;
    }

    public String getRfcPago() {
        return rfcPago;
    }

    public void setRfcPago(String value) {
        this.rfcPago = value;
    }
}
