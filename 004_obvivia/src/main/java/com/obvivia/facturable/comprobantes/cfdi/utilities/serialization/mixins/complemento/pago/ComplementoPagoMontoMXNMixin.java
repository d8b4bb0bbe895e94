/*
 * Mix-in that serializes the target's getMonto with DEC2Serializer and leaves every other property
 * to Jackson's defaults.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.pago;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

public abstract class ComplementoPagoMontoMXNMixin {

  @JsonSerialize(using = DEC2Serializer.class)
  public abstract BigDecimal getMonto();

//END CLASS
}
