package com.obvivia.facturable.comprobantes.cfdi.v33;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_TipoDeComprobante", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CTipoDeComprobante {

    /**
     * Single-letter codes whose constant names equal their XML values.
     */
    @XmlEnumValue("I")
    I("I"),
    @XmlEnumValue("E")
    E("E"),
    @XmlEnumValue("T")
    T("T"),
    @XmlEnumValue("N")
    N("N"),
    @XmlEnumValue("P")
    P("P");
    private final String value;

    CTipoDeComprobante(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * An exact match only. "i", null or any other letter throws IllegalArgumentException rather
     * than returning null.
     */
    public static CTipoDeComprobante fromValue(String v) {
        for (CTipoDeComprobante c: CTipoDeComprobante.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
