package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Each constant's XML text equals its Java name, so value() and name() return the same string for
 * every term listed.
 */
@XmlType(name = "c_INCOTERM", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/ComExt")
@XmlEnum
public enum CINCOTERM {

    @XmlEnumValue("CFR")
    CFR("CFR"),
    @XmlEnumValue("CIF")
    CIF("CIF"),
    @XmlEnumValue("CPT")
    CPT("CPT"),
    @XmlEnumValue("CIP")
    CIP("CIP"),
    @XmlEnumValue("DAF")
    DAF("DAF"),
    @XmlEnumValue("DAP")
    DAP("DAP"),
    @XmlEnumValue("DAT")
    DAT("DAT"),
    @XmlEnumValue("DES")
    DES("DES"),
    @XmlEnumValue("DEQ")
    DEQ("DEQ"),
    @XmlEnumValue("DDU")
    DDU("DDU"),
    @XmlEnumValue("DDP")
    DDP("DDP"),
    @XmlEnumValue("DPU")
    DPU("DPU"),
    @XmlEnumValue("EXW")
    EXW("EXW"),
    @XmlEnumValue("FAS")
    FAS("FAS"),
    @XmlEnumValue("FCA")
    FCA("FCA"),
    @XmlEnumValue("FOB")
    FOB("FOB");
    private final String value;

    CINCOTERM(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan over the 16 constants. The match is case-sensitive, so "fob" throws
     * IllegalArgumentException, and so does null.
     */
    public static CINCOTERM fromValue(String v) {
        for (CINCOTERM c: CINCOTERM.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
