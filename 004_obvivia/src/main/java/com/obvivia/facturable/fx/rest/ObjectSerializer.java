/*
 * Writes one GenericRestObject as a JSON object with a single field, mapping its property name to
 * its value, so ("id", 5) becomes {"id":5}.
 */
package com.obvivia.facturable.fx.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ObjectSerializer extends JsonSerializer<GenericRestObject> {

	@Override
	public void serialize(GenericRestObject value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
		gen.writeStartObject();
		gen.writeObjectField(value.getProperty(), value.getValue());
		gen.writeEndObject();
	}

}
