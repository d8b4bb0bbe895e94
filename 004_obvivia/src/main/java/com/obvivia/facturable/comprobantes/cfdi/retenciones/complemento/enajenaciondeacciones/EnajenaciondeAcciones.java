package com.obvivia.facturable.comprobantes.cfdi.retenciones.complemento.enajenaciondeacciones;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * All four attributes are required, but nothing here enforces that; a null one is omitted when
 * marshalling. Because Ganancia and Perdida are both required, the unused one must still be set,
 * for example to zero.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "EnajenaciondeAcciones")
public class EnajenaciondeAcciones {

    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "ContratoIntermediacion", required = true)
    protected String contratoIntermediacion;
    @XmlAttribute(name = "Ganancia", required = true)
    protected BigDecimal ganancia;
    @XmlAttribute(name = "Perdida", required = true)
    protected BigDecimal perdida;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getContratoIntermediacion() {
        return contratoIntermediacion;
    }

    public void setContratoIntermediacion(String value) {
        this.contratoIntermediacion = value;
    }

    public BigDecimal getGanancia() {
        return ganancia;
    }

    public void setGanancia(BigDecimal value) {
        this.ganancia = value;
    }

    public BigDecimal getPerdida() {
        return perdida;
    }

    public void setPerdida(BigDecimal value) {
        this.perdida = value;
    }
}
