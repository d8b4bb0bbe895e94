package com.obvivia.ws.sat.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of the Consulta operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"expresionImpresa"})
@XmlRootElement(name = "Consulta", namespace = ObjectFactory.NS)
public class Consulta {

    // Because it is nillable, a null value is marshalled as an element marked xsi:nil rather than
    // left out.
    @XmlElement(name = "expresionImpresa", namespace = ObjectFactory.NS, nillable = true)
    protected String expresionImpresa;

    public String getExpresionImpresa() {
        return expresionImpresa;
    }

    public void setExpresionImpresa(String value) {
        this.expresionImpresa = value;
    }
}
