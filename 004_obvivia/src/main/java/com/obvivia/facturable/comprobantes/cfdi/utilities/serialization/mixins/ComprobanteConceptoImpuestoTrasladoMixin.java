/*
 * Jackson mix-in for transfer tax lines, serializing Base with DEC2Serializer and Importe with
 * DEC6Serializer; unlike the retention mix-in it leaves TasaOCuota to default serialization.
 */
package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC6Serializer;

import java.math.BigDecimal;

public abstract class ComprobanteConceptoImpuestoTrasladoMixin {

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getBase();
    
    @JsonSerialize(using = DEC6Serializer.class)
    public abstract BigDecimal getImporte();
    
}
