package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB matches this enum to the schema type by this name and catalog namespace, so editing either
 * breaks binding even if every code stays the same.
 */
@XmlType(name = "c_ConfigAutotransporte31", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CConfigAutotransporte {

    @XmlEnumValue("C2")
    @JsonProperty("C2")
    C_2("C2"),
    @XmlEnumValue("C3")
    @JsonProperty("C3")
    C_3("C3"),
    @XmlEnumValue("C2R2")
    @JsonProperty("C2R2")
    C_2_R_2("C2R2"),
    @XmlEnumValue("C3R2")
    @JsonProperty("C3R2")
    C_3_R_2("C3R2"),
    @XmlEnumValue("C2R3")
    @JsonProperty("C2R3")
    C_2_R_3("C2R3"),
    @XmlEnumValue("C3R3")
    @JsonProperty("C3R3")
    C_3_R_3("C3R3"),
    @XmlEnumValue("T2S1")
    @JsonProperty("T2S1")
    T_2_S_1("T2S1"),
    @XmlEnumValue("T2S2")
    @JsonProperty("T2S2")
    T_2_S_2("T2S2"),
    @XmlEnumValue("T2S3")
    @JsonProperty("T2S3")
    T_2_S_3("T2S3"),
    @XmlEnumValue("T3S1")
    @JsonProperty("T3S1")
    T_3_S_1("T3S1"),
    @XmlEnumValue("T3S2")
    @JsonProperty("T3S2")
    T_3_S_2("T3S2"),
    @XmlEnumValue("T3S3")
    @JsonProperty("T3S3")
    T_3_S_3("T3S3"),
    @XmlEnumValue("T2S1R2")
    @JsonProperty("T2S1R2")
    T_2_S_1_R_2("T2S1R2"),
    @XmlEnumValue("T2S2R2")
    @JsonProperty("T2S2R2")
    T_2_S_2_R_2("T2S2R2"),
    @XmlEnumValue("T2S1R3")
    @JsonProperty("T2S1R3")
    T_2_S_1_R_3("T2S1R3"),
    @XmlEnumValue("T3S1R2")
    @JsonProperty("T3S1R2")
    T_3_S_1_R_2("T3S1R2"),
    @XmlEnumValue("T3S1R3")
    @JsonProperty("T3S1R3")
    T_3_S_1_R_3("T3S1R3"),
    @XmlEnumValue("T3S2R2")
    @JsonProperty("T3S2R2")
    T_3_S_2_R_2("T3S2R2"),
    @XmlEnumValue("T3S2R3")
    @JsonProperty("T3S2R3")
    T_3_S_2_R_3("T3S2R3"),
    @XmlEnumValue("T3S2R4")
    @JsonProperty("T3S2R4")
    T_3_S_2_R_4("T3S2R4"),
    @XmlEnumValue("T2S2S2")
    @JsonProperty("T2S2S2")
    T_2_S_2_S_2("T2S2S2"),
    @XmlEnumValue("T3S2S2")
    @JsonProperty("T3S2S2")
    T_3_S_2_S_2("T3S2S2"),
    @XmlEnumValue("T3S3S2")
    @JsonProperty("T3S3S2")
    T_3_S_3_S_2("T3S3S2"),
    /**
     * For codes that are already valid identifiers, such as this one, the constant name and the
     * code happen to be the same. The string argument is still what value() and fromValue use.
     */
    @XmlEnumValue("OTROEV")
    @JsonProperty("OTROEV")
    OTROEV("OTROEV"),
    @XmlEnumValue("OTROEGP")
    @JsonProperty("OTROEGP")
    OTROEGP("OTROEGP"),
    @XmlEnumValue("OTROSG")
    @JsonProperty("OTROSG")
    OTROSG("OTROSG"),
    @XmlEnumValue("VL")
    @JsonProperty("VL")
    VL("VL"),
    @XmlEnumValue("OTROEVGP")
    @JsonProperty("OTROEVGP")
    OTROEVGP("OTROEVGP"),
    @XmlEnumValue("GPLUTA")
    @JsonProperty("GPLUTA")
    GPLUTA("GPLUTA"),
    @XmlEnumValue("GPLUTB")
    @JsonProperty("GPLUTB")
    GPLUTB("GPLUTB"),
    @XmlEnumValue("GPLUTC")
    @JsonProperty("GPLUTC")
    GPLUTC("GPLUTC"),
    @XmlEnumValue("GPLUTD")
    @JsonProperty("GPLUTD")
    GPLUTD("GPLUTD"),
    @XmlEnumValue("GPLATA")
    @JsonProperty("GPLATA")
    GPLATA("GPLATA"),
    @XmlEnumValue("GPLATB")
    @JsonProperty("GPLATB")
    GPLATB("GPLATB"),
    @XmlEnumValue("GPLATC")
    @JsonProperty("GPLATC")
    GPLATC("GPLATC"),
    /**
     * The semicolon closes the constant list before the field and methods.
     */
    @XmlEnumValue("GPLATD")
    @JsonProperty("GPLATD")
    GPLATD("GPLATD");
    /**
     * This holds the catalog code that is written out; the constant name, such as T_2_S_1, is
     * never the serialized form.
     */
    private final String value;

    CConfigAutotransporte(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Uses an exact, case-sensitive match against the stored code and scans every constant. "c2"
     * does not resolve to C_2.
     */
    public static CConfigAutotransporte fromValue(String v) {
        // values() returns a fresh copy on each call, and the scan walks the constants in
        // declaration order until the first match.
        for (CConfigAutotransporte c : CConfigAutotransporte.values()) {
            // equals is called on the stored code, so a null v simply fails to match and reaches
            // the exception instead of raising NullPointerException.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown, empty or null input throws IllegalArgumentException carrying the rejected text,
        // and there is no default configuration.
        throw new IllegalArgumentException(v);
    }

}
