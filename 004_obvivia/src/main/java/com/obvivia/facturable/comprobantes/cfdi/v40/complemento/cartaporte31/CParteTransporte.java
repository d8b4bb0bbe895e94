package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_ParteTransporte31", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CParteTransporte {

    @XmlEnumValue("PT01")
    PT_01("PT01"),
    @XmlEnumValue("PT02")
    PT_02("PT02"),
    @XmlEnumValue("PT03")
    PT_03("PT03"),
    @XmlEnumValue("PT04")
    PT_04("PT04"),
    @XmlEnumValue("PT05")
    PT_05("PT05"),
    @XmlEnumValue("PT06")
    PT_06("PT06"),
    @XmlEnumValue("PT07")
    PT_07("PT07"),
    @XmlEnumValue("PT08")
    PT_08("PT08"),
    @XmlEnumValue("PT09")
    PT_09("PT09"),
    @XmlEnumValue("PT10")
    PT_10("PT10"),
    @XmlEnumValue("PT11")
    PT_11("PT11"),
    @XmlEnumValue("PT12")
    PT_12("PT12");
    private final String value;

    CParteTransporte(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Only the exact padded form matches, so "PT1" or "pt01" throws IllegalArgumentException. Null
     * also throws, since equals runs on the stored code.
     */
    public static CParteTransporte fromValue(String v) {
        for (CParteTransporte c: CParteTransporte.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
