package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The namespace names the schema type only; the values go out as plain attribute text.
 */
@XmlType(name = "c_OrigenRecurso", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/Nomina")
@XmlEnum
public enum COrigenRecurso {

    /**
     * The XmlEnumValue and constructor string of each constant must stay equal, or fromValue and
     * the marshalled text disagree.
     */
    @XmlEnumValue("IP")
    IP("IP"),
    @XmlEnumValue("IF")
    IF("IF"),
    @XmlEnumValue("IM")
    IM("IM");
    private final String value;

    COrigenRecurso(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup; unknown or null input throws IllegalArgumentException.
     */
    public static COrigenRecurso fromValue(String v) {
        for (COrigenRecurso c: COrigenRecurso.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
