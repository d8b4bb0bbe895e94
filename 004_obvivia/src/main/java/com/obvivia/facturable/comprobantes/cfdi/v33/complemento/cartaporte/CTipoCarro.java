/*
 * Maps the seven c_TipoCarro codes TC01 to TC07 to constants that JAXB and Jackson write as their
 * code strings. fromValue turns a code back into its constant and throws IllegalArgumentException
 * for any other string.
 */
package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_TipoCarro", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CTipoCarro {

    @XmlEnumValue("TC01") @JsonProperty("TC01") TC_01("TC01"),
    @XmlEnumValue("TC02") @JsonProperty("TC02") TC_02("TC02"),
    @XmlEnumValue("TC03") @JsonProperty("TC03") TC_03("TC03"),
    @XmlEnumValue("TC04") @JsonProperty("TC04") TC_04("TC04"),
    @XmlEnumValue("TC05") @JsonProperty("TC05") TC_05("TC05"),
    @XmlEnumValue("TC06") @JsonProperty("TC06") TC_06("TC06"),
    @XmlEnumValue("TC07") @JsonProperty("TC07") TC_07("TC07");

    private final String value;

    CTipoCarro(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match: "TC03" gives TC_03, while "TC08" or "tc03" throws.
     */
    public static CTipoCarro fromValue(String v) {
        for (CTipoCarro c: CTipoCarro.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
