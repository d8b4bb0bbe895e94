package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for the perceptions totals.
 */
public abstract class ComplementoNominaPercepcionesMixin {

    /**
     * Each total is rounded on its own, so rounded parts need not add up to the rounded sum. Parts
     * of 0.005 and 0.005 are written as 0.01 each, but their sum 0.010 is written as 0.01.
     */
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalSueldos();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalSeparacionIndemnizacion();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalJubilacionPensionRetiro();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalGravado();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalExento();
}
