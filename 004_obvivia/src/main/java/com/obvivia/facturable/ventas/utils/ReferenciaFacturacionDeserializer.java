/*
 * Builds a ReferenciaFacturacion from a JSON object by reading it into a tree and copying only the
 * keys that are present. Absent keys keep whatever the no-argument constructor set.
 */
package com.obvivia.facturable.ventas.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;

import java.io.IOException;
import java.util.List;

public class ReferenciaFacturacionDeserializer extends JsonDeserializer<ReferenciaFacturacion> {

	@Override
	public ReferenciaFacturacion deserialize(JsonParser parser, DeserializationContext ctxt)
			throws IOException {

		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
		JsonNode node = objectMapper.readTree(parser);

		ReferenciaFacturacion to = new ReferenciaFacturacion();

		// The text must match an enum constant name exactly, because Enum.valueOf throws
		// IllegalArgumentException for any other text.
		if (node.has("tipo"))
			to.setTipo(TipoReferenciaFacturacion.valueOf(node.get("tipo").asText()));

		if (node.has("facturaGlobal"))
			to.setFacturaGlobal(node.get("facturaGlobal").asBoolean(false));

		if (node.has("partidasEditables"))
			to.setPartidasEditables(node.get("partidasEditables").asBoolean(false));

		if (node.has("clienteId"))
			to.setClienteId(node.get("clienteId").asInt());

		if (node.has("documentos")) {
			// A parser from traverse() starts before the first token, so nextValue moves it onto
			// the array start before readValue decodes the list of integers.
			JsonParser parserMp = node.get("documentos").traverse(); 
			parserMp.nextValue(); 
			
			to.setDocumentos(ctxt.readValue(parserMp,
		             ctxt.getTypeFactory().constructCollectionType(List.class, Integer.class)));
		}
			
		return to;

	}

}
