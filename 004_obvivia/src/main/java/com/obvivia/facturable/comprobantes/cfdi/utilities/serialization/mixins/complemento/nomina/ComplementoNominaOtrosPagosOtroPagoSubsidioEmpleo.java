package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for the employment subsidy caused.
 */
public abstract class ComplementoNominaOtrosPagosOtroPagoSubsidioEmpleo {

    /**
     * Matched to the target getter by name. 407.025 is written as 407.03.
     */
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getSubsidioCausado();
}
