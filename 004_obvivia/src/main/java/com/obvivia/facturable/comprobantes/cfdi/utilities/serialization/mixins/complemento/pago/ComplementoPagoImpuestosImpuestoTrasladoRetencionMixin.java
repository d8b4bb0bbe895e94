/*
 * Mix-in whose only effect is routing the target class's getImporte BigDecimal through
 * DEC6Serializer when Jackson serializes it.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.pago;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

public abstract class ComplementoPagoImpuestosImpuestoTrasladoRetencionMixin {

  @JsonSerialize(using = DEC6Serializer.class)
  public abstract BigDecimal getImporte();

//END CLASS
}
