/*
 * Makes Jackson write the three balance-and-payment BigDecimal getters of whatever class this
 * mix-in is registered for through DEC2Serializer.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.pago;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

/**
 * Never instantiated; Jackson matches each abstract method to the target getter by name and empty
 * parameter list, so renaming one here silently drops its serializer.
 */
public abstract class ComplementoPagoDoctoRelacionadoMXNMixin {

  @JsonSerialize(using = DEC2Serializer.class)
  public abstract BigDecimal getImpSaldoAnt();

  @JsonSerialize(using = DEC2Serializer.class)
  public abstract BigDecimal getImpPagado();

  @JsonSerialize(using = DEC2Serializer.class)
  public abstract BigDecimal getImpSaldoInsoluto();

//END CLASS
}
