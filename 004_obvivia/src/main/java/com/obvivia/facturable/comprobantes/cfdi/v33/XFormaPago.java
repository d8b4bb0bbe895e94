/*
 * Maps the c_FormaPago catalog codes to constants. JAXB writes and reads each constant as its
 * @XmlEnumValue text. fromValue goes the other way using the value field, so the two strings must
 * stay identical for XML and lookups to agree.
 */
package com.obvivia.facturable.comprobantes.cfdi.v33;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_FormaPago", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum XFormaPago {

  @XmlEnumValue("01")
  MP_01("01"), 
  @XmlEnumValue("02")
  MP_02("02"), 
  @XmlEnumValue("03")
  MP_03("03"), 
  @XmlEnumValue("04")
  MP_04("04"), 
  @XmlEnumValue("05")
  MP_05("05"), 
  @XmlEnumValue("06")
  MP_06("06"), 
  @XmlEnumValue("08")
  MP_08("08"), 
  @XmlEnumValue("12")
  MP_12("12"), 
  @XmlEnumValue("13")
  MP_13("13"), 
  @XmlEnumValue("14")
  MP_14("14"), 
  @XmlEnumValue("15")
  MP_15("15"), 
  @XmlEnumValue("17")
  MP_17("17"), 
  @XmlEnumValue("23")
  MP_23("23"), 
  @XmlEnumValue("24")
  MP_24("24"), 
  @XmlEnumValue("25")
  MP_25("25"), 
  @XmlEnumValue("26")
  MP_26("26"), 
  @XmlEnumValue("27")
  MP_27("27"), 
  @XmlEnumValue("28")
  MP_28("28"), 
  @XmlEnumValue("29")
  MP_29("29"), 
  @XmlEnumValue("30")
  MP_30("30"), 
  /**
   * MP_99 sits before MP_31, so it comes earlier in values() and ordinal order; because all codes
   * are distinct, fromValue's result is unaffected.
   */
  @XmlEnumValue("99")
  MP_99("99"), 
  @XmlEnumValue("31")
  MP_31("31");

  private final String value;

  XFormaPago(String v) {
    this.value = v;
  }

  public String value() {
    return value;
  }

  /**
   * Linear scan with exact, case-sensitive string equality: "03" returns MP_03, but "3" matches
   * nothing and throws IllegalArgumentException carrying the input as its message. Null also
   * matches nothing and throws.
   */
  public static XFormaPago fromValue(String v) {
    for (XFormaPago c : XFormaPago.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

//END CLASS
}
