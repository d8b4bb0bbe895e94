/*
 * Jackson mix-in that serializes a single Importe getter with DEC2Serializer, in contrast to the
 * concept-level mix-ins, which use DEC6Serializer for Importe.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

public abstract class ComprobanteImpuestosImpuestoMixin {

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getImporte();
}
