/*
 * Maps the relation-type codes "01" through "09" to enum constants. The XML and JSON annotations
 * make JAXB and Jackson both read and write the bare two-digit string rather than the constant
 * name. fromValue does the reverse lookup from a code to its constant.
 */
package com.obvivia.facturable.comprobantes.cfdi.v40;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_TipoRelacion", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum XTipoRelacion {

	@XmlEnumValue("01")
	@JsonProperty("01")
	TR_01("01"),
	@XmlEnumValue("02")
	@JsonProperty("02")
	TR_02("02"),
	@XmlEnumValue("03")
	@JsonProperty("03")
	TR_03("03"),
	@XmlEnumValue("04")
	@JsonProperty("04")
	TR_04("04"),
	@XmlEnumValue("05")
	@JsonProperty("05")
	TR_05("05"),
	@XmlEnumValue("06")
	@JsonProperty("06")
	TR_06("06"),
	@XmlEnumValue("07")
	@JsonProperty("07")
	TR_07("07"),
	@XmlEnumValue("08")
	@JsonProperty("08")
	TR_08("08"),
	@XmlEnumValue("09")
	@JsonProperty("09")
	TR_09("09");
	
	private final String value;

    XTipoRelacion(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant with an exact, case-sensitive match. A null or unlisted code such as
     * "10" throws IllegalArgumentException with that code as its message.
     */
    public static XTipoRelacion fromValue(String v) {
        for (XTipoRelacion c: XTipoRelacion.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
