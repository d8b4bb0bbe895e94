package com.obvivia.ws.sat.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper of the Consulta operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"consultaResult"})
@XmlRootElement(name = "ConsultaResponse", namespace = ObjectFactory.NS)
public class ConsultaResponse {

    // nillable = true lets the service answer with an xsi:nil ConsultaResult, which unmarshals as
    // a null getConsultaResult() rather than an error.
    @XmlElement(name = "ConsultaResult", namespace = ObjectFactory.NS, nillable = true)
    protected Acuse consultaResult;

    public Acuse getConsultaResult() {
        return consultaResult;
    }

    public void setConsultaResult(Acuse value) {
        this.consultaResult = value;
    }
}
