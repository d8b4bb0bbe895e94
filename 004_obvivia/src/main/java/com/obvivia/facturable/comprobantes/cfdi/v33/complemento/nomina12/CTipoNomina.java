package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_TipoNomina", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/Nomina")
@XmlEnum
public enum CTipoNomina {

    /**
     * Keep each XmlEnumValue and constructor string equal, or fromValue stops finding the
     * constant.
     */
    @XmlEnumValue("O")
    O("O"),
    @XmlEnumValue("E")
    E("E");
    private final String value;

    CTipoNomina(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Anything but an exact match, null included, throws IllegalArgumentException.
     */
    public static CTipoNomina fromValue(String v) {
        for (CTipoNomina c: CTipoNomina.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
