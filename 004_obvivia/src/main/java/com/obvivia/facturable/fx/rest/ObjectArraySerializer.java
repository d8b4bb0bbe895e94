/*
 * Writes an array of GenericRestObject as a single JSON object, with one field per element in
 * array order; a repeated property name is written twice.
 */
package com.obvivia.facturable.fx.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ObjectArraySerializer extends JsonSerializer<GenericRestObject[]> {

	@Override
	public void serialize(GenericRestObject[] value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
		gen.writeStartObject();
		
		// An empty array produces {}.
		for(var model : value) {
			gen.writeObjectField(model.getProperty(), model.getValue());
		}
		
		gen.writeEndObject();
	}
}
