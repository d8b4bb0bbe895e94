/*
 * Jackson mix-in giving each of four amount getters its own serializer: Cantidad through
 * DEC3Serializer, ValorUnitario through DEC4Serializer, and Importe and Descuento through
 * DEC6Serializer.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC3Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC4Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

public abstract class ComprobanteConceptoMercanciaSinCantidadAduanaMixin {

    /**
     * Only this mix-in uses DEC3Serializer and DEC4Serializer; the plain concept mix-in sends
     * Cantidad and ValorUnitario through DEC6Serializer instead.
     */
    @JsonSerialize(using = DEC3Serializer.class)
    public abstract BigDecimal getCantidad();
    
    @JsonSerialize(using = DEC4Serializer.class)
    public abstract BigDecimal getValorUnitario();
    
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getImporte();
    
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getDescuento();
}
