package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FEL33 reads only OperacionExitosa, CodigoRespuesta, MensajeError and XMLAcuse from this reply.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RespuestaCancelacion", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = {"codigoRespuesta", "detallesCancelacion", "mensajeError", "mensajeErrorDetallado", "operacionExitosa", "xmlAcuse"})
public class RespuestaCancelacion {

    @XmlElement(name = "CodigoRespuesta", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String codigoRespuesta;
    // The service may send this as nil, so the field can be null even on success.
    @XmlElement(name = "DetallesCancelacion", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected ArrayOfDetalleCancelacion detallesCancelacion;
    @XmlElement(name = "MensajeError", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String mensajeError;
    @XmlElement(name = "MensajeErrorDetallado", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String mensajeErrorDetallado;
    // This is a Boolean that may be null. Callers compare it with Boolean.TRUE.equals, so a null
    // value counts as failure.
    @XmlElement(name = "OperacionExitosa", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected Boolean operacionExitosa;
    @XmlElement(name = "XMLAcuse", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String xmlAcuse;

    public String getCodigoRespuesta() {
        return codigoRespuesta;
    }

    public void setCodigoRespuesta(String value) {
        this.codigoRespuesta = value;
    }

    public ArrayOfDetalleCancelacion getDetallesCancelacion() {
        return detallesCancelacion;
    }

    public void setDetallesCancelacion(ArrayOfDetalleCancelacion value) {
        this.detallesCancelacion = value;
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

    public String getXMLAcuse() {
        return xmlAcuse;
    }

    public void setXMLAcuse(String value) {
        this.xmlAcuse = value;
    }
}
