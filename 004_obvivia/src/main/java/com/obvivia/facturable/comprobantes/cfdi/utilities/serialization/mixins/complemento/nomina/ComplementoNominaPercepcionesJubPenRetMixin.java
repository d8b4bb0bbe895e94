package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.mixins.complemento.nomina;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.obvivia.facturable.comprobantes.cfdi.utilities.serialization.DEC2Serializer;

import java.math.BigDecimal;

/**
 * Jackson mix-in for retirement and pension amounts.
 */
public abstract class ComplementoNominaPercepcionesJubPenRetMixin {

    /**
     * Every amount here rounds half-up to cents independently. A daily amount of 333.3333 is
     * written as 333.33.
     */
    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalUnaExhibicion();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getTotalParcialidad();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getMontoDiario();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getIngresoAcumulable();

    @JsonSerialize(using = DEC2Serializer.class)
    public abstract BigDecimal getIngresoNoAcumulable();
}
