/*
 * Turns an audit-filter JSON object into a FiltroAuditoriaVO, setting only fields whose keys are
 * present. The whole object is read into a tree first. Scalars are copied directly, while the
 * modulo and submodulo subtrees are handed back to the DeserializationContext for conversion into
 * the Modulo and Submodulo enums.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroAuditoriaVO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.toolkit.enums.modulos.IModulo;
import com.obvivia.facturable.toolkit.enums.modulos.ISubModulo;

import java.io.IOException;
import java.time.LocalDate;

public class FiltroAuditoriaDeserializer extends JsonDeserializer<FiltroAuditoriaVO>{

	@Override
	public FiltroAuditoriaVO deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JacksonException {
		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
		JsonNode node = objectMapper.readTree(parser);	
				
		FiltroAuditoriaVO vo = new FiltroAuditoriaVO();
		
		// asInt yields 0 for a JSON null or a non-numeric value, so such input sets idUsuario to 0
		// rather than leaving it unset.
		if(node.get("idUsuario") != null)
			vo.setIdUsuario(node.get("idUsuario").asInt());
		
		// Empty strings skip the date; any other text must be ISO yyyy-MM-dd or LocalDate.parse
		// throws.
		if(node.get("fechaInicial") != null && node.get("fechaInicial").asText() != null && !node.get("fechaInicial").asText().isEmpty())
			vo.setFechaInicial(LocalDate.parse(node.get("fechaInicial").asText()));
		
		if(node.get("fechaFinal") != null && node.get("fechaFinal").asText() != null && !node.get("fechaFinal").asText().isEmpty())
			vo.setFechaFinal(LocalDate.parse(node.get("fechaFinal").asText()));
		
		if(node.get("accion") != null)
			vo.setAccion(node.get("accion").asInt());
		
		// A JSON null node reports its text as "null", so the comparison skips explicit nulls. The
		// subtree parser must be advanced onto its first token before readValue can consume it.
		if(node.get("modulo") != null && node.has("modulo") && !node.get("modulo").asText().equals("null")) {
			JsonParser parsercr = node.get("modulo").traverse();
			parsercr.nextToken();
			vo.setModulo((IModulo) ctxt.readValue(parsercr, Modulo.class));
		}
		
		if(node.get("modulo") != null && node.has("submodulo") && !node.get("submodulo").asText().equals("null")) {
			JsonParser parsercr = node.get("submodulo").traverse();
			parsercr.nextToken();
			vo.setSubmodulo((ISubModulo) ctxt.readValue(parsercr, Submodulo.class));
		}
		
		return vo;
	}

}
