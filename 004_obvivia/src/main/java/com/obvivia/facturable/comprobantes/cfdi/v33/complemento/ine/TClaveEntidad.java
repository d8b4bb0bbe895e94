package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The XmlType namespace only names the schema type. The constants are written as plain attribute
 * text.
 */
@XmlType(name = "t_ClaveEntidad", namespace = "http://www.sat.gob.mx/ine")
@XmlEnum
public enum TClaveEntidad {

    /**
     * Keep each XmlEnumValue and constructor string identical. JAXB writes the annotation value
     * while fromValue matches the field, so a mismatch breaks one direction only.
     */
    @XmlEnumValue("AGU")
    AGU("AGU"),
    @XmlEnumValue("BCN")
    BCN("BCN"),
    @XmlEnumValue("BCS")
    BCS("BCS"),
    @XmlEnumValue("CAM")
    CAM("CAM"),
    @XmlEnumValue("CHP")
    CHP("CHP"),
    @XmlEnumValue("CHH")
    CHH("CHH"),
    @XmlEnumValue("COA")
    COA("COA"),
    @XmlEnumValue("COL")
    COL("COL"),
    @XmlEnumValue("DIF")
    DIF("DIF"),
    @XmlEnumValue("DUR")
    DUR("DUR"),
    @XmlEnumValue("GUA")
    GUA("GUA"),
    @XmlEnumValue("GRO")
    GRO("GRO"),
    @XmlEnumValue("HID")
    HID("HID"),
    @XmlEnumValue("JAL")
    JAL("JAL"),
    @XmlEnumValue("MEX")
    MEX("MEX"),
    @XmlEnumValue("MIC")
    MIC("MIC"),
    @XmlEnumValue("MOR")
    MOR("MOR"),
    @XmlEnumValue("NAY")
    NAY("NAY"),
    @XmlEnumValue("NLE")
    NLE("NLE"),
    @XmlEnumValue("OAX")
    OAX("OAX"),
    @XmlEnumValue("PUE")
    PUE("PUE"),
    @XmlEnumValue("QUE")
    QUE("QUE"),
    @XmlEnumValue("ROO")
    ROO("ROO"),
    @XmlEnumValue("SLP")
    SLP("SLP"),
    @XmlEnumValue("SIN")
    SIN("SIN"),
    @XmlEnumValue("SON")
    SON("SON"),
    @XmlEnumValue("TAB")
    TAB("TAB"),
    @XmlEnumValue("TAM")
    TAM("TAM"),
    @XmlEnumValue("TLA")
    TLA("TLA"),
    @XmlEnumValue("VER")
    VER("VER"),
    @XmlEnumValue("YUC")
    YUC("YUC"),
    @XmlEnumValue("ZAC")
    ZAC("ZAC");
    private final String value;

    TClaveEntidad(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan over all constants. The match is exact and case-sensitive, so lower-case input
     * throws IllegalArgumentException, and so does null.
     */
    public static TClaveEntidad fromValue(String v) {
        for (TClaveEntidad c: TClaveEntidad.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
