package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Catálogo que se utiliza para clasificar los tipos de transporte ferroviario.
 * 
 */
@XmlType(name = "c_TipoCarro31", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CTipoCarro {

    /**
     * The XML value, JSON name and constructor argument must match on every constant, or the XML,
     * JSON and fromValue paths would disagree about which code maps to which constant.
     */
    @XmlEnumValue("TC01") @JsonProperty("TC01") TC_01("TC01"),
    @XmlEnumValue("TC02") @JsonProperty("TC02") TC_02("TC02"),
    @XmlEnumValue("TC03") @JsonProperty("TC03") TC_03("TC03"),
    @XmlEnumValue("TC04") @JsonProperty("TC04") TC_04("TC04"),
    @XmlEnumValue("TC05") @JsonProperty("TC05") TC_05("TC05"),
    @XmlEnumValue("TC06") @JsonProperty("TC06") TC_06("TC06"),
    @XmlEnumValue("TC07") @JsonProperty("TC07") TC_07("TC07"),
    @XmlEnumValue("TC08") @JsonProperty("TC08") TC_08("TC08"),
    @XmlEnumValue("TC09") @JsonProperty("TC09") TC_09("TC09"),
    @XmlEnumValue("TC10") @JsonProperty("TC10") TC_10("TC10"),
    @XmlEnumValue("TC11") @JsonProperty("TC11") TC_11("TC11");
    /**
     * Code as it appears in the document; for example TC_07 holds "TC07".
     */
    private final String value;

    CTipoCarro(String v) {
        value = v;
    }

    /**
     * Returns the catalogue code. name() would instead give the Java constant name, such as TC_01
     * rather than TC01.
     */
    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup over the eleven codes; null or any unknown code falls through
     * to IllegalArgumentException.
     */
    public static CTipoCarro fromValue(String v) {
        // values() builds a new array on every call, so each lookup allocates and scans up to
        // eleven entries.
        for (CTipoCarro c: CTipoCarro.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
