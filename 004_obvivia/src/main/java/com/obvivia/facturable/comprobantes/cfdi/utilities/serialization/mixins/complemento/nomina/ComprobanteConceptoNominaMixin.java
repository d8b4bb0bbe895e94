package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for the nómina concept: its amounts with two decimals.
 */
public abstract class ComprobanteConceptoNominaMixin {

    /**
     * Unit value, amount and discount all round to cents. 100.005 is written as 100.01.
     */
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getValorUnitario();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getImporte();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getDescuento();
}
