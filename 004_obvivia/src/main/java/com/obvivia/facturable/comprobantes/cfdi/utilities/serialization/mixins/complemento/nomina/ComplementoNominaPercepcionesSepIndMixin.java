package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for separation and indemnity amounts.
 */
public abstract class ComplementoNominaPercepcionesSepIndMixin {

    /**
     * All four amounts round half-up to cents. 15000.125 is written as 15000.13.
     */
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalPagado();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getUltimoSueldoMensOrd();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getIngresoAcumulable();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getIngresoNoAcumulable();
}
