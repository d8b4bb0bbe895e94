/*
 * Mix-in that pairs a DEC4Serializer exchange rate, getTipoCambioP, with a DEC2Serializer getMonto
 * on the target class.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.pago;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC4Serializer;

import java.math.BigDecimal;

public abstract class ComplementoPagoMontoOtroMixin {
  
  /**
   * The exchange rate is what sets this mix-in apart from ComplementoPagoMontoMXNMixin.
   */
  @JsonSerialize(using = DEC4Serializer.class)
  public abstract BigDecimal getTipoCambioP();
  
  @JsonSerialize(using = DEC2Serializer.class)
  public abstract BigDecimal getMonto();
  

//END CLASS
}
