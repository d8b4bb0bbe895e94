package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC3Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for the nómina complement: totals with two decimals, paid days with three.
 */
public abstract class ComplementoNominaMixin {

    /**
     * Paid days keep three decimals, so 15.0005 becomes 15.001, while the three totals below round
     * to cents.
     */
    @JsonSerialize(using = DEC3Serializer.class)
    public abstract BigDecimal getNumDiasPagados();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalPercepciones();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalDeducciones();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalOtrosPagos();
}
