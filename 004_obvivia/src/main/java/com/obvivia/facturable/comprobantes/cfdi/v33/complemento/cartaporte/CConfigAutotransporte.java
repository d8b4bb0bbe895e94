/*
 * Declares the ConfigAutotransporte catalog codes as an enum whose 36 constants each carry one
 * code string. That string is used identically for XML through JAXB, for JSON through Jackson, and
 * by value() and fromValue. Constant names insert underscores between letter and digit groups, as
 * in T_3_S_2_R_4 for "T3S2R4", while purely alphabetic codes such as OTROEV keep the code as their
 * name.
 */
package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_ConfigAutotransporte", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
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
     * The semicolon after this last constant closes the list, so any new code goes before it, with
     * all three strings set alike.
     */
    @XmlEnumValue("GPLATD")
    @JsonProperty("GPLATD")
    GPLATD("GPLATD");
    /**
     * Holds the catalog string that value() returns, fixed per constant when the enum class is
     * initialized.
     */
    private final String value;

    CConfigAutotransporte(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Uses the same exact, case-sensitive linear scan as the other catalog enum: "T3S2R4" returns
     * T_3_S_2_R_4. An unknown string, a lowercase variant or a null throws
     * IllegalArgumentException with that input as its message.
     */
    public static CConfigAutotransporte fromValue(String v) {
        for (CConfigAutotransporte c: CConfigAutotransporte.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
