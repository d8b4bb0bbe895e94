package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "t_TipoComite", namespace = "http://www.sat.gob.mx/ine")
@XmlEnum
public enum TTipoComite {

    /**
     * These values contain a space, which is carried verbatim. Input to fromValue must match
     * exactly, including the space and the case.
     */
    @XmlEnumValue("Ejecutivo Nacional")
    EJECUTIVO_NACIONAL("Ejecutivo Nacional"),
    @XmlEnumValue("Ejecutivo Estatal")
    EJECUTIVO_ESTATAL("Ejecutivo Estatal"),
    @XmlEnumValue("Directivo Estatal")
    DIRECTIVO_ESTATAL("Directivo Estatal");
    private final String value;

    TTipoComite(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Unknown or null input throws IllegalArgumentException carrying that input.
     */
    public static TTipoComite fromValue(String v) {
        for (TTipoComite c: TTipoComite.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
