/*
 * Jackson mix-in for retention lines: Base goes through DEC2Serializer, while Importe and
 * TasaOCuota go through DEC6Serializer.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

public abstract class ComprobanteConceptoImpuestoRetencionMixin {

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getBase();
    
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getImporte();
    
    /**
     * Each abstract getter must match the target getter's name and signature exactly, or Jackson
     * skips its serializer without error.
     */
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getTasaOCuota();
}
