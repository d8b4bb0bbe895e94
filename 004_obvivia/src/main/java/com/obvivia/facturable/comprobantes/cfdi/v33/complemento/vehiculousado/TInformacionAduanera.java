package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * There is no XmlRootElement here, so this type is written only nested in VehiculoUsado, never
 * alone or in an any list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
public class TInformacionAduanera {

    @XmlAttribute(name = "Numero", required = true)
    protected String numero;
    @XmlAttribute(name = "Fecha", required = true)
    protected XMLGregorianCalendar fecha;
    // Aduana is optional, and a null value is left out of the output.
    @XmlAttribute(name = "Aduana")
    protected String aduana;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public XMLGregorianCalendar getFecha() {
        return fecha;
    }

    public void setFecha(XMLGregorianCalendar value) {
        this.fecha = value;
    }

    public String getAduana() {
        return aduana;
    }

    public void setAduana(String value) {
        this.aduana = value;
    }
}
