package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for the own-resources amount of a federal entity employer.
 */
public abstract class ComplementoNominEmisorEntidadSNCFMixin {

    /**
     * The name must match the target getter exactly. 1500.555 is written as 1500.56.
     */
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getMontoRecursoPropio();
}
