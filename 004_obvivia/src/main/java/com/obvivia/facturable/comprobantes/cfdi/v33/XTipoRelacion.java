/*
 * Enum of the seven c_TipoRelacion codes "01" through "07". JAXB uses each @XmlEnumValue as the
 * XML text, and fromValue turns that text back into a constant.
 */
package com.obvivia.facturable.comprobantes.cfdi.v33;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_TipoRelacion", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum XTipoRelacion {

  @XmlEnumValue("01")
  TR_01("01"), 
  @XmlEnumValue("02")
  TR_02("02"), 
  @XmlEnumValue("03")
  TR_03("03"), 
  @XmlEnumValue("04")
  TR_04("04"), 
  @XmlEnumValue("05")
  TR_05("05"), 
  @XmlEnumValue("06")
  TR_06("06"), 
  @XmlEnumValue("07")
  TR_07("07");

  private final String value;

  XTipoRelacion(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * Exact string match, so a code must keep its leading zero: "04" gives TR_04, while "4", "08" or
   * null throws IllegalArgumentException.
   */
  public static XTipoRelacion fromValue(String v) {
    for (XTipoRelacion c : XTipoRelacion.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

//END CLASS
}
