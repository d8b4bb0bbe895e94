package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Catálogo que clasifica los tipos de permiso que los prestadores de servicios de autotransporte federal y transporte marino requieren para ofrecer sus servicios.
 * 
 */
@XmlType(name = "c_TipoPermiso30", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos/CartaPorte")
@XmlEnum
public enum CTipoPermiso {

    /**
     * The XML value, JSON name and constructor argument must be kept equal on each constant so
     * that JAXB, Jackson and fromValue map the same code to the same constant.
     */
    @XmlEnumValue("TPAF01") @JsonProperty("TPAF01") TPAF_01("TPAF01"),
    @XmlEnumValue("TPAF02") @JsonProperty("TPAF02") TPAF_02("TPAF02"),
    @XmlEnumValue("TPAF03") @JsonProperty("TPAF03") TPAF_03("TPAF03"),
    @XmlEnumValue("TPAF04") @JsonProperty("TPAF04") TPAF_04("TPAF04"),
    @XmlEnumValue("TPAF05") @JsonProperty("TPAF05") TPAF_05("TPAF05"),
    @XmlEnumValue("TPAF06") @JsonProperty("TPAF06") TPAF_06("TPAF06"),
    @XmlEnumValue("TPAF07") @JsonProperty("TPAF07") TPAF_07("TPAF07"),
    @XmlEnumValue("TPAF08") @JsonProperty("TPAF08") TPAF_08("TPAF08"),
    @XmlEnumValue("TPAF09") @JsonProperty("TPAF09") TPAF_09("TPAF09"),
    @XmlEnumValue("TPAF10") @JsonProperty("TPAF10") TPAF_10("TPAF10"),
    @XmlEnumValue("TPAF11") @JsonProperty("TPAF11") TPAF_11("TPAF11"),
    @XmlEnumValue("TPAF12") @JsonProperty("TPAF12") TPAF_12("TPAF12"),
    @XmlEnumValue("TPAF13") @JsonProperty("TPAF13") TPAF_13("TPAF13"),
    @XmlEnumValue("TPAF14") @JsonProperty("TPAF14") TPAF_14("TPAF14"),
    @XmlEnumValue("TPAF15") @JsonProperty("TPAF15") TPAF_15("TPAF15"),
    @XmlEnumValue("TPAF16") @JsonProperty("TPAF16") TPAF_16("TPAF16"),
    @XmlEnumValue("TPAF17") @JsonProperty("TPAF17") TPAF_17("TPAF17"),
    @XmlEnumValue("TPAF18") @JsonProperty("TPAF18") TPAF_18("TPAF18"),
    @XmlEnumValue("TPAF19") @JsonProperty("TPAF19") TPAF_19("TPAF19"),
    @XmlEnumValue("TPAF20") @JsonProperty("TPAF20") TPAF_20("TPAF20"),
    /**
     * The codes are not one continuous series: after the TPAF run come TPTM01 and TPTA01 to
     * TPTA04, so the enum cannot be filled by counting.
     */
    @XmlEnumValue("TPTM01") @JsonProperty("TPTM01") TPTM_01("TPTM01"),
    @XmlEnumValue("TPTA01") @JsonProperty("TPTA01") TPTA_01("TPTA01"),
    @XmlEnumValue("TPTA02") @JsonProperty("TPTA02") TPTA_02("TPTA02"),
    @XmlEnumValue("TPTA03") @JsonProperty("TPTA03") TPTA_03("TPTA03"),
    @XmlEnumValue("TPTA04") @JsonProperty("TPTA04") TPTA_04("TPTA04"),

    /**
     * En caso de que el tipo de permiso del propietario, arrendador o poseedor del autotransporte federal sea 'sin especificar', se utiliza la clave TPXX00.
     */
    @XmlEnumValue("TPXX00") @JsonProperty("TPXX00") TPXX_00("TPXX00");
    /**
     * Holds the code exactly as written in the document, for example "TPXX00" for TPXX_00.
     */
    private final String value;

    /**
     * Enum constructors are implicitly private, so only the constants above pass codes in. Each
     * code is stored unchanged and read back by value() and fromValue.
     */
    CTipoPermiso(String v) {
        value = v;
    }

    /**
     * Returns the catalogue code, which differs from name(). TPAF_01.value() is "TPAF01" while
     * TPAF_01.name() is "TPAF_01", so valueOf cannot stand in for fromValue.
     */
    public String value() {
        return value;
    }

    /**
     * Compares the stored code exactly and case-sensitively against the input; null or an unlisted
     * code ends in IllegalArgumentException carrying the input as its message.
     */
    public static CTipoPermiso fromValue(String v) {
        // values() returns a fresh copy of the constant array on every call, and the scan is
        // linear over the 26 codes. The first equal code wins, so every code must stay unique.
        for (CTipoPermiso c: CTipoPermiso.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
