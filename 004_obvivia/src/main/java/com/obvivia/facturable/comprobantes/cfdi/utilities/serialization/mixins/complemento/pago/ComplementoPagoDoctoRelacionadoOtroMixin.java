/*
 * Mix-in that gives the target's getMonto DEC6Serializer and getTipoCambioDR DEC4Serializer, plus
 * the same three DEC2Serializer balance getters as ComplementoPagoDoctoRelacionadoMXNMixin.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.pago;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC4Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

public abstract class ComplementoPagoDoctoRelacionadoOtroMixin {

  /**
   * Uses DEC6Serializer, whereas ComplementoPagoMontoMXNMixin and ComplementoPagoMontoOtroMixin
   * give their getMonto DEC2Serializer.
   */
  @JsonSerialize(using = DEC6Serializer.class)
  public abstract BigDecimal getMonto();

  /**
   * Exchange rate getter; it is the only getter in the mix-in that uses DEC4Serializer.
   */
  @JsonSerialize(using = DEC4Serializer.class)
  public abstract BigDecimal getTipoCambioDR();

  @JsonSerialize(using = DEC2Serializer.class)
  public abstract BigDecimal getImpSaldoAnt();

  @JsonSerialize(using = DEC2Serializer.class)
  public abstract BigDecimal getImpPagado();

  @JsonSerialize(using = DEC2Serializer.class)
  public abstract BigDecimal getImpSaldoInsoluto();

//END CLASS
}
