/*
 * Jackson deserializer that reads the whole JSON object into a tree and fills a
 * ConfiguracionEmpresaDespachoVO key by key. It hands nested objects and lists back to the
 * DeserializationContext. A missing key leaves that property at the VO's default.
 */
package com.obvivia.facturable.despacho.utilities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.despacho.vo.ConfiguracionEjercicioVO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEmpresaDespachoVO;
import com.obvivia.facturable.despacho.vo.EmpresaDespachoVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfiguracionEmpresaDespachoVODeserializer extends JsonDeserializer<ConfiguracionEmpresaDespachoVO> {


	@Override
	public ConfiguracionEmpresaDespachoVO deserialize(JsonParser parser, DeserializationContext ctxt)
			throws IOException {
		// The cast holds only when the parser's codec is an ObjectMapper, as it is when parsing
		// runs through a plain ObjectMapper.
		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
		JsonNode node = objectMapper.readTree(parser);
		ConfiguracionEmpresaDespachoVO to = new ConfiguracionEmpresaDespachoVO();
		
		if (node.has("existeAlgunaRelacion")) {
			to.setExisteAlgunaRelacion(node.get("existeAlgunaRelacion").asBoolean());
		}
		
		if (node.has("aceptaDespacho")) {
			to.setAceptaDespacho(node.get("aceptaDespacho").asBoolean());
		}
		
		// asText on a JSON null returns "null", so this skips an explicit null. The setter then
		// derives both flags from the parsed relation, replacing the values read just above.
		if (node.has("relacionAceptada") && !node.get("relacionAceptada").asText().equals("null")) {
			JsonParser parserM = node.get("relacionAceptada").traverse();
			// A parser from traverse() starts before the first token, so it has to be advanced
			// once before readValue can bind it.
			parserM.nextToken();
			to.setRelacionAceptada(ctxt.readValue(parserM, EmpresaDespachoVO.class));
		}

		// Order matters here. The setters for relacionAceptada and relacionesEnviadas overwrite
		// the flags read above. Because this block runs last, its list decides
		// existeAlgunaRelacion whenever the key holds a non-null value.
		if (node.has("relacionesEnviadas") && !node.get("relacionesEnviadas").isNull()) {
			JsonParser parserMp = node.get("relacionesEnviadas").traverse();
			parserMp.nextValue();
			to.setRelacionesEnviadas((ArrayList<EmpresaDespachoVO>)
					ctxt.readValue(parserMp, ctxt.getTypeFactory().constructCollectionType(List.class, EmpresaDespachoVO.class)));
		}
		
		if (node.has("ejercicios") && !node.get("ejercicios").isNull()) {
			JsonParser parserMp = node.get("ejercicios").traverse();
			parserMp.nextValue();
			// The cast to ArrayList works only because Jackson builds an ArrayList by default for
			// a List target.
			to.setEjercicios((ArrayList<ConfiguracionEjercicioVO>)
					ctxt.readValue(parserMp, ctxt.getTypeFactory().constructCollectionType(List.class, ConfiguracionEjercicioVO.class)));
		}
		
		
		return to;
	}

}
