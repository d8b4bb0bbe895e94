/*
 * Enum of the c_TasaOCuota rate strings, each written with six decimal places. JAXB binds each
 * constant to its @XmlEnumValue text, and fromValue maps the same text back to its constant.
 * Because matching compares strings rather than numbers, numerically equal values in another
 * format are rejected.
 */
package com.obvivia.facturable.comprobantes.cfdi.v33;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_TasaOCuota", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum XTasaCuota {

  /**
   * Constant names repeat the value with the dot replaced by an underscore. Declaration order is
   * not numeric, but fromValue does not depend on it.
   */
  @XmlEnumValue("0.000000")
  T_0_000000("0.000000"), 
  @XmlEnumValue("0.160000")
  T_0_160000("0.160000"), 
  @XmlEnumValue("0.265000")
  T_0_265000("0.265000"), 
  @XmlEnumValue("0.300000")
  T_0_300000("0.300000"), 
  @XmlEnumValue("0.530000")
  T_0_530000("0.530000"), 
  @XmlEnumValue("0.500000")
  T_0_500000("0.500000"), 
  @XmlEnumValue("1.600000")
  T_1_600000("1.600000"), 
  @XmlEnumValue("0.304000")
  T_0_304000("0.304000"), 
  @XmlEnumValue("0.350000")
  T_0_350000("0.350000"), 
  @XmlEnumValue("0.059100")
  T_0_059100("0.059100"), 
  @XmlEnumValue("3.000000")
  T_3_000000("3.000000"), 
  @XmlEnumValue("0.298800")
  T_0_298800("0.298800");

  private final String value;

  XTasaCuota(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * String equality, not BigDecimal comparison: "0.160000" returns T_0_160000, but "0.16" or
   * "0.1600" throws IllegalArgumentException.
   */
  public static XTasaCuota fromValue(String v) {
    for (XTasaCuota c : XTasaCuota.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

//END CLASS
}
