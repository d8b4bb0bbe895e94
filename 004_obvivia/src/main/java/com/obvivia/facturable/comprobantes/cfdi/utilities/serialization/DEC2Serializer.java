package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes a BigDecimal as a JSON number with 2 decimals (half-up).
 */
public class DEC2Serializer extends JsonSerializer<BigDecimal> {

    @Override
    public void serialize(BigDecimal value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // setScale both rounds and pads: 1.005 is written as 1.01, and 5 as 5.00.
        gen.writeNumber(value.setScale(2, RoundingMode.HALF_UP));
    }
}
