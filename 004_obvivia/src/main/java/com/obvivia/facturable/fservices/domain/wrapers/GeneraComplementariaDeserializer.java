/*
 * Builds a GeneraComplementariaWO from JSON by reading the whole object into a tree and then
 * binding only its "polizas" array to a list of PolizaCompWO, so every other key is ignored.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class GeneraComplementariaDeserializer extends JsonDeserializer<GeneraComplementariaWO> {

	 
	
	@Override
	public GeneraComplementariaWO deserialize(JsonParser parser, DeserializationContext ctxt)
			throws IOException, JacksonException {
		
		// The cast requires the parser's codec to be an ObjectMapper, and readTree consumes the
		// full object.
		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
		JsonNode node = objectMapper.readTree(parser);
		
		
		GeneraComplementariaWO to = new GeneraComplementariaWO();
		// When the key is absent, polizas keeps the empty list set by the field initializer.
		if (node.has("polizas")) {
			JsonParser parsercr = node.get("polizas").traverse();
			// Moves the fresh subtree parser onto its first token, which is where readValue
			// expects to start.
			parsercr.nextValue();
			to.setPolizas((List<GeneraComplementariaWO.PolizaCompWO>) ctxt.readValue(parsercr,ctxt.getTypeFactory().constructCollectionType(List.class, GeneraComplementariaWO.PolizaCompWO.class)));
		}
		
		
	
		
		
		return to;
	}




}
