package com.obvivia.facturable.toolkit.utilities.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Clase para serializar las llaves de un mapa cuando la llave es null
 *
 */
public class NullIntegerKeySerializer extends JsonSerializer<Object> {

	@Override
	public void serialize(Object nullKey, JsonGenerator jsonGenerator,
			SerializerProvider unused) throws IOException {
		// Every key this serializer handles is written as the field name "0", whatever its value,
		// so a null key and a real 0 key produce the same name and collide.
		jsonGenerator.writeFieldName("0");

	}

}
