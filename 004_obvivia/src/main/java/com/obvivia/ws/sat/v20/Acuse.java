package com.obvivia.ws.sat.v20;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply of the SAT CFDI status query; every field is optional and nillable, hence JAXBElement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Acuse", namespace = ObjectFactory.NS_ACUSE, propOrder = {"codigoEstatus", "esCancelable", "estado", "estatusCancelacion", "validacionEFOS"})
public class Acuse {

    // With @XmlElementRef and JAXBElement, a field that is null means the element was missing,
    // while a JAXBElement holding null means the element was sent as nil. value() turns both into
    // null.
    @XmlElementRef(name = "CodigoEstatus", namespace = ObjectFactory.NS_ACUSE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> codigoEstatus;
    @XmlElementRef(name = "EsCancelable", namespace = ObjectFactory.NS_ACUSE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> esCancelable;
    @XmlElementRef(name = "Estado", namespace = ObjectFactory.NS_ACUSE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> estado;
    @XmlElementRef(name = "EstatusCancelacion", namespace = ObjectFactory.NS_ACUSE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> estatusCancelacion;
    // Parsed from the reply, but the older proxy does not pass it on.
    @XmlElementRef(name = "ValidacionEFOS", namespace = ObjectFactory.NS_ACUSE, type = JAXBElement.class, required = false)
    protected JAXBElement<String> validacionEFOS;

    public JAXBElement<String> getCodigoEstatus() {
        return codigoEstatus;
    }

    public void setCodigoEstatus(JAXBElement<String> value) {
        this.codigoEstatus = value;
    }

    public JAXBElement<String> getEsCancelable() {
        return esCancelable;
    }

    public void setEsCancelable(JAXBElement<String> value) {
        this.esCancelable = value;
    }

    public JAXBElement<String> getEstado() {
        return estado;
    }

    public void setEstado(JAXBElement<String> value) {
        this.estado = value;
    }

    public JAXBElement<String> getEstatusCancelacion() {
        return estatusCancelacion;
    }

    public void setEstatusCancelacion(JAXBElement<String> value) {
        this.estatusCancelacion = value;
    }

    public JAXBElement<String> getValidacionEFOS() {
        return validacionEFOS;
    }

    public void setValidacionEFOS(JAXBElement<String> value) {
        this.validacionEFOS = value;
    }

    // Prints unwrapped values, so missing and nil elements both show as null.
    @Override
    public String toString() {
        return "Acuse [codigoEstatus=" + value(codigoEstatus) + ", esCancelable=" + value(esCancelable) + ", estado="
                + value(estado) + ", estatusCancelacion=" + value(estatusCancelacion) + ", validacionEFOS="
                + value(validacionEFOS) + "]";
    }

    private static String value(JAXBElement<String> e) {
        return e == null ? null : e.getValue();
    }
}
