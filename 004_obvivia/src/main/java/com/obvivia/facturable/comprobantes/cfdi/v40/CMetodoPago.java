package com.obvivia.facturable.comprobantes.cfdi.v40;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Type names must be unique per namespace in one JAXBContext, so this name must not clash with
 * another catalog type.
 */
@XmlType(name = "c_MetodoPago40", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum CMetodoPago {

    @XmlEnumValue("PUE")
    PUE("PUE"),
    @XmlEnumValue("PPD")
    PPD("PPD"),
    @XmlEnumValue("PIP")
    PIP("PIP");
    private final String value;

    CMetodoPago(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. Null or unknown input throws IllegalArgumentException.
     */
    public static CMetodoPago fromValue(String v) {
        for (CMetodoPago c: CMetodoPago.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
