package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Catalog of TipoDeServicio codes, bound in the CartaPorte catalog namespace rather than the
 * complement's own.
 */
@XmlType(name = "c_TipoDeServicio", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CTipoDeServicio {

    /**
     * The annotation sets the XML text, so TS_01 is written as TS01.
     */
    @XmlEnumValue("TS01")
    TS_01("TS01"),
    @XmlEnumValue("TS02")
    TS_02("TS02"),
    @XmlEnumValue("TS03")
    TS_03("TS03"),
    @XmlEnumValue("TS04")
    TS_04("TS04"),
    @XmlEnumValue("TS05")
    TS_05("TS05"),
    @XmlEnumValue("TS06")
    TS_06("TS06"),
    @XmlEnumValue("TS07")
    TS_07("TS07"),
    @XmlEnumValue("TS08")
    TS_08("TS08"),
    @XmlEnumValue("TS09")
    TS_09("TS09"),
    @XmlEnumValue("TS10")
    TS_10("TS10");
    private final String value;

    CTipoDeServicio(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. An unknown code, or null, throws
     * IllegalArgumentException carrying the input.
     */
    public static CTipoDeServicio fromValue(String v) {
        for (CTipoDeServicio c: CTipoDeServicio.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
