package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.comercioexterior;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for the foreign trade complement: exchange rate with six decimals, total in dollars with two.
 */
public abstract class ComplementoComercioExteriorMixin {

    /**
     * The names must match the target getters exactly. An exchange rate of 18.1234565 is written
     * as 18.123457, while the total rounds to cents.
     */
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getTipoCambioUSD();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalUSD();
}
