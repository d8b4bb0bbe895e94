/*
 * Jackson mix-in that sends the total retained and total transferred tax getters through
 * DEC2Serializer; any other getter of the target keeps default Jackson serialization.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

public abstract class ComprobanteImpuestosMixin {

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalImpuestosRetenidos();
    
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalImpuestosTrasladados();
    
}
