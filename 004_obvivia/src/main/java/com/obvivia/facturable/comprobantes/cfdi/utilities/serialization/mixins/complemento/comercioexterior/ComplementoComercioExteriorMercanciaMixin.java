package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.comercioexterior;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC3Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for a good of the foreign trade complement: customs quantity with three decimals, unit value with six, dollars with two.
 */
public abstract class ComplementoComercioExteriorMercanciaMixin {

    /**
     * Jackson copies these annotations onto the target's getters with the same names, so a renamed
     * getter silently loses its rounding. For example, 12.3456 is written as 12.346.
     */
    @JsonSerialize(using = DEC3Serializer.class)
    public abstract BigDecimal getCantidadAduana();

    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getValorUnitarioAduana();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getValorDolares();
}
