package com.obvivia.facturable.comprobantes.cfdi.utilities.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes a BigDecimal as a JSON number with 4 decimals (half-up).
 */
public class DEC4Serializer extends JsonSerializer<BigDecimal> {

    @Override
    public void serialize(BigDecimal value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // setScale both rounds and pads: 1.23455 is written as 1.2346, and 0.16 as 0.1600.
        gen.writeNumber(value.setScale(4, RoundingMode.HALF_UP));
    }
}
