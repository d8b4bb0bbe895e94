package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Catálogo que contiene las clasificaciones de remolque y/o contenedores.
 * 
 */
@XmlType(name = "c_SubTipoRem31", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CSubTipoRem {

    /**
     * Each constant carries the same code three times: the JAXB XML value, the Jackson JSON name
     * and the string passed to the constructor. All three must stay identical, or XML, JSON and
     * fromValue would accept or produce different codes for the same constant.
     */
    @XmlEnumValue("CTR001") @JsonProperty("CTR001") CTR_001("CTR001"),
    @XmlEnumValue("CTR002") @JsonProperty("CTR002") CTR_002("CTR002"),
    @XmlEnumValue("CTR003") @JsonProperty("CTR003") CTR_003("CTR003"),
    @XmlEnumValue("CTR004") @JsonProperty("CTR004") CTR_004("CTR004"),
    @XmlEnumValue("CTR005") @JsonProperty("CTR005") CTR_005("CTR005"),
    @XmlEnumValue("CTR006") @JsonProperty("CTR006") CTR_006("CTR006"),
    @XmlEnumValue("CTR007") @JsonProperty("CTR007") CTR_007("CTR007"),
    @XmlEnumValue("CTR008") @JsonProperty("CTR008") CTR_008("CTR008"),
    @XmlEnumValue("CTR009") @JsonProperty("CTR009") CTR_009("CTR009"),
    @XmlEnumValue("CTR010") @JsonProperty("CTR010") CTR_010("CTR010"),
    @XmlEnumValue("CTR011") @JsonProperty("CTR011") CTR_011("CTR011"),
    @XmlEnumValue("CTR012") @JsonProperty("CTR012") CTR_012("CTR012"),
    @XmlEnumValue("CTR013") @JsonProperty("CTR013") CTR_013("CTR013"),
    @XmlEnumValue("CTR014") @JsonProperty("CTR014") CTR_014("CTR014"),
    @XmlEnumValue("CTR015") @JsonProperty("CTR015") CTR_015("CTR015"),
    @XmlEnumValue("CTR016") @JsonProperty("CTR016") CTR_016("CTR016"),
    @XmlEnumValue("CTR017") @JsonProperty("CTR017") CTR_017("CTR017"),
    @XmlEnumValue("CTR018") @JsonProperty("CTR018") CTR_018("CTR018"),
    @XmlEnumValue("CTR019") @JsonProperty("CTR019") CTR_019("CTR019"),
    @XmlEnumValue("CTR020") @JsonProperty("CTR020") CTR_020("CTR020"),
    @XmlEnumValue("CTR021") @JsonProperty("CTR021") CTR_021("CTR021"),
    @XmlEnumValue("CTR022") @JsonProperty("CTR022") CTR_022("CTR022"),
    @XmlEnumValue("CTR023") @JsonProperty("CTR023") CTR_023("CTR023"),
    @XmlEnumValue("CTR024") @JsonProperty("CTR024") CTR_024("CTR024"),
    @XmlEnumValue("CTR025") @JsonProperty("CTR025") CTR_025("CTR025"),
    @XmlEnumValue("CTR026") @JsonProperty("CTR026") CTR_026("CTR026"),
    @XmlEnumValue("CTR027") @JsonProperty("CTR027") CTR_027("CTR027"),
    @XmlEnumValue("CTR028") @JsonProperty("CTR028") CTR_028("CTR028"),
    @XmlEnumValue("CTR029") @JsonProperty("CTR029") CTR_029("CTR029"),
    @XmlEnumValue("CTR030") @JsonProperty("CTR030") CTR_030("CTR030"),
    @XmlEnumValue("CTR031") @JsonProperty("CTR031") CTR_031("CTR031"),
    /**
     * The semicolon ends the constant list, so a new code such as CTR033 goes before this line
     * with a trailing comma and all three matching strings.
     */
    @XmlEnumValue("CTR032") @JsonProperty("CTR032") CTR_032("CTR032");
    /**
     * The catalog code as written in the document, for example "CTR001" for CTR_001; the enum
     * constant name itself is never serialized.
     */
    private final String value;

    CSubTipoRem(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search over all 32 constants with exact, case-sensitive matching, so "ctr001" or "
     * CTR001" is rejected. A null argument does not match any constant and also ends in the
     * exception, because equals is called on the stored value.
     */
    public static CSubTipoRem fromValue(String v) {
        // values() copies the array on every call, and the order of the scan does not affect the
        // result because every code is unique.
        for (CSubTipoRem c: CSubTipoRem.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // The exception message is just the rejected input, so an unknown code such as "CTR099"
        // surfaces as that text alone.
        throw new IllegalArgumentException(v);
    }

}
