/*
 * Mix-in that serializes both tax-total getters of the target class with DEC6Serializer; a getter
 * missing from the target simply gets no annotation.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.pago;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

public abstract class ComplementoPagoImpuestosMixin {

  @JsonSerialize(using = DEC6Serializer.class)
  public abstract BigDecimal getTotalImpuestosRetenidos();

  @JsonSerialize(using = DEC6Serializer.class)
  public abstract BigDecimal getTotalImpuestosTrasladados();

//END CLASS
}
