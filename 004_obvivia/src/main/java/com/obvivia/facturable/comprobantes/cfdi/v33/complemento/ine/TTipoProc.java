package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "t_TipoProc", namespace = "http://www.sat.gob.mx/ine")
@XmlEnum
public enum TTipoProc {

    @XmlEnumValue("Ordinario")
    ORDINARIO("Ordinario"),
    /**
     * Both identifier and value hold a non-ASCII letter. Compile the source with the encoding it
     * was saved in, or these values stop matching the XML.
     */
    @XmlEnumValue("Precampaña")
    PRECAMPAÑA("Precampaña"),
    @XmlEnumValue("Campaña")
    CAMPAÑA("Campaña");
    private final String value;

    TTipoProc(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup; anything else, null included, throws.
     */
    public static TTipoProc fromValue(String v) {
        for (TTipoProc c: TTipoProc.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
