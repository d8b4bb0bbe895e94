package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for a disability.
 */
public abstract class ComplementoNominaIncapacidadesIncapacidad {

    /**
     * Matched to the target getter by name. 350.125 is written as 350.13.
     */
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getImporteMonetario();
}
