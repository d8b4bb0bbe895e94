package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the per-UUID result inside RespuestaCancelacion. FEL33 does not read it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DetalleCancelacion", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = {"codigoResultado", "mensajeResultado", "uuid"})
public class DetalleCancelacion {

    // Every element is nillable, so any of these may come back null.
    @XmlElement(name = "CodigoResultado", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String codigoResultado;
    @XmlElement(name = "MensajeResultado", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String mensajeResultado;
    @XmlElement(name = "UUID", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String uuid;

    public String getCodigoResultado() {
        return codigoResultado;
    }

    public void setCodigoResultado(String value) {
        this.codigoResultado = value;
    }

    public String getMensajeResultado() {
        return mensajeResultado;
    }

    public void setMensajeResultado(String value) {
        this.mensajeResultado = value;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String value) {
        this.uuid = value;
    }
}
