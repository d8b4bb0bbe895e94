/*
 * Jackson mix-in that applies DEC6Serializer to the Importe and Base getters; Jackson matches
 * mix-in methods by name and signature, so renaming either getter stops the serializer from
 * applying.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

public abstract class ComprobanteConceptoImpuestoCuotaMixin {

    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getImporte();
    
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getBase();
}
