package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for shares or titles: market and grant prices with six decimals.
 */
public abstract class ComplementoNominaPercepcionesPercepcionAccionesOTitulosMixin {

    /**
     * These prices keep six decimals, unlike the two-decimal amounts elsewhere. 12.3456785 is
     * written as 12.345679.
     */
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getValorMercado();

    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getPrecioAlOtorgarse();
}
