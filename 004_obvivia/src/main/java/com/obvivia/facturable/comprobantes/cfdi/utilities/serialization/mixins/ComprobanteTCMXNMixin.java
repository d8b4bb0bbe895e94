/*
 * Jackson mix-in serializing SubTotal, Descuento and Total with DEC2Serializer; unlike
 * ComprobanteTCOtroMixin it declares no TipoCambio getter, so that property, if the target has it,
 * keeps default serialization.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

public abstract class ComprobanteTCMXNMixin {

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getSubTotal();
    
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getDescuento();
    
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotal();
}
