/*
 * Binds ten three-letter codes for JAXB. Each constant's own name is its XML text, so value() is
 * just name().
 */
package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_RegimenAduanero", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CRegimenAduanero {

    IMD,
    EXD,
    ITR,
    ITE,
    ETR,
    ETE,
    DFI,
    RFE,
    RFS,
    TRA;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for unknown or differently cased codes and
     * NullPointerException for null.
     */
    public static CRegimenAduanero fromValue(String v) {
        return valueOf(v);
    }

}
