package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB writes elements in propOrder order, so editing it changes the layout of the message sent to
 * FEL.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DetalleCFDICancelacion", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = {"folioSustitucion", "motivo", "rfcReceptor", "total", "uuid"})
public class DetalleCFDICancelacion {

    // Because the elements are nillable, a null field is sent as an xsi:nil element rather than
    // omitted. This holds for every field of this class.
    @XmlElement(name = "FolioSustitucion", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String folioSustitucion;
    @XmlElement(name = "Motivo", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String motivo;
    @XmlElement(name = "RFCReceptor", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String rfcReceptor;
    @XmlElement(name = "Total", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected BigDecimal total;
    @XmlElement(name = "UUID", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", nillable = true)
    protected String uuid;

    public String getFolioSustitucion() {
        return folioSustitucion;
    }

    public void setFolioSustitucion(String value) {
        this.folioSustitucion = value;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String value) {
        this.motivo = value;
    }

    public String getRFCReceptor() {
        return rfcReceptor;
    }

    public void setRFCReceptor(String value) {
        this.rfcReceptor = value;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal value) {
        this.total = value;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String value) {
        this.uuid = value;
    }
}
