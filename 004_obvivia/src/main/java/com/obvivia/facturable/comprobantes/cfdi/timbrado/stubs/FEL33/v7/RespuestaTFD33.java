package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the shared reply of stamping, XML recovery and acuse recovery. XMLResultado holds the
 * stamped XML or the acuse depending on the call.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RespuestaTFD33", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = {"codigoRespuesta", "mensajeError", "mensajeErrorDetallado", "operacionExitosa", "xmlResultado"})
public class RespuestaTFD33 {

    @XmlElement(name = "CodigoRespuesta", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String codigoRespuesta;
    @XmlElement(name = "MensajeError", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String mensajeError;
    @XmlElement(name = "MensajeErrorDetallado", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String mensajeErrorDetallado;
    // This may be null when the service sends nil. FEL33 treats null the same as false.
    @XmlElement(name = "OperacionExitosa", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected Boolean operacionExitosa;
    @XmlElement(name = "XMLResultado", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String xmlResultado;

    public String getCodigoRespuesta() {
        return codigoRespuesta;
    }

    public void setCodigoRespuesta(String value) {
        this.codigoRespuesta = value;
    }

    public String getMensajeError() {
        return mensajeError;
    }

    public void setMensajeError(String value) {
        this.mensajeError = value;
    }

    public String getMensajeErrorDetallado() {
        return mensajeErrorDetallado;
    }

    public void setMensajeErrorDetallado(String value) {
        this.mensajeErrorDetallado = value;
    }

    public Boolean getOperacionExitosa() {
        return operacionExitosa;
    }

    public void setOperacionExitosa(Boolean value) {
        this.operacionExitosa = value;
    }

    public String getXMLResultado() {
        return xmlResultado;
    }

    public void setXMLResultado(String value) {
        this.xmlResultado = value;
    }
}
