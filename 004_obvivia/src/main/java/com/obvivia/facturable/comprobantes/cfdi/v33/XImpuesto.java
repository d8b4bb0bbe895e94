/*
 * Enum of the three c_Impuesto codes, each paired with a short description. JAXB maps each
 * constant through its @XmlEnumValue code only, so the description never reaches XML. fromValue
 * looks up a constant by code and fromDescripton looks it up by description.
 */
package com.obvivia.facturable.comprobantes.cfdi.v33;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "c_Impuesto", namespace = "http://www.sat.gob.mx/sitio_internet/cfd/catalogos")
@XmlEnum
public enum XImpuesto {

  @XmlEnumValue("001")
  I_001("001","ISR"), 
  @XmlEnumValue("002")
  I_002("002", "IVA"), 
  @XmlEnumValue("003")
  I_003("003", "IEPS");

  private final String value;
  /**
   * Extra label returned by Description() and searched by fromDescripton; each constant's label is
   * distinct.
   */
  private final String description;

  XImpuesto(String v, String d) {
    this.value = v;
    this.description = d;
  }

  public String value() {
    return value;
  }

  public String Description() {
    return description;
  }

  public static XImpuesto fromValue(String v) {
    for (XImpuesto c : XImpuesto.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

  /**
   * Exact, case-sensitive match on the description: "IVA" returns I_002, while "iva" or null
   * throws IllegalArgumentException.
   */
  public static XImpuesto fromDescripton(String d) {
    for (XImpuesto c : XImpuesto.values()) {
      if (c.description.equals(d)) {
        return c;
      }
    }
    throw new IllegalArgumentException(d);
  }

//END CLASS
}
