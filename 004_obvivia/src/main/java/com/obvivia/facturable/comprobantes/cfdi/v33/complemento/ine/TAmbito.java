package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The namespace only names the schema type; the values go out as plain attribute text.
 */
@XmlType(name = "t_Ambito", namespace = "http://www.sat.gob.mx/ine")
@XmlEnum
public enum TAmbito {

    /**
     * Each XmlEnumValue must equal its constructor string: JAXB writes the former and fromValue
     * matches the latter.
     */
    @XmlEnumValue("Local")
    LOCAL("Local"),
    @XmlEnumValue("Federal")
    FEDERAL("Federal");
    private final String value;

    TAmbito(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match; any other string, null included, throws
     * IllegalArgumentException.
     */
    public static TAmbito fromValue(String v) {
        for (TAmbito c: TAmbito.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
