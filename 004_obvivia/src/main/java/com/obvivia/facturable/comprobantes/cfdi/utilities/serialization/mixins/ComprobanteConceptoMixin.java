/*
 * Jackson mix-in that sends all four concept amount getters, Cantidad, ValorUnitario, Importe and
 * Descuento, through DEC6Serializer.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

public abstract class ComprobanteConceptoMixin {

    /**
     * The getters are abstract because Jackson reads only the signature and annotation from a
     * mix-in and applies them to the matching getter of the target class.
     */
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getCantidad();
    
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getValorUnitario();
    
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getImporte();
    
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getDescuento();
}
