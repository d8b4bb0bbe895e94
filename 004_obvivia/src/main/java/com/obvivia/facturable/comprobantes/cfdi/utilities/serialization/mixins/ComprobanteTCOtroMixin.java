/*
 * Jackson mix-in with the same SubTotal, Descuento and Total rules as ComprobanteTCMXNMixin, plus
 * TipoCambio through DEC6Serializer.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

public abstract class ComprobanteTCOtroMixin {

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getSubTotal();
    
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getDescuento();
    
    /**
     * This getter is abstract with no body; Jackson copies only its annotation onto the target's
     * getTipoCambio with the same signature.
     */
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getTipoCambio();
    
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotal();
}
