/*
 * Builds an ObjetoImpuestoVO from a JSON object by reading it into a tree and copying each of its
 * seven known keys only when that key is present. Absent keys leave the value object's defaults,
 * and any other keys are ignored.
 */
package com.obvivia.facturable.contabilidad.utilities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.contabilidad.vo.ObjetoImpuestoVO;

import java.io.IOException;

public class ObjetoImpuestoVODeserializer extends JsonDeserializer<ObjetoImpuestoVO> {

	@Override
	public ObjetoImpuestoVO deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
		
		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
		JsonNode node = objectMapper.readTree(parser);

		ObjetoImpuestoVO to = new ObjetoImpuestoVO();
		if (node.has("idObjetoImp")){
			// asInt turns a JSON null or non-numeric text into 0, so an explicit null still sets 0
			// instead of leaving the field unset.
			to.setIdObjetoImp(node.get("idObjetoImp").asInt());
		}

		if (node.has("objetoImpuesto")){
			// asText of a JSON null gives the text "null", not a Java null.
			to.setObjetoImpuesto(node.get("objetoImpuesto").asText());
		}

		if (node.has("idCuentaVentaContado")){
			to.setIdCuentaVentaContado(node.get("idCuentaVentaContado").asInt());
		}

		if (node.has("idCuentaVentaCredito")){
			to.setIdCuentaVentaCredito(node.get("idCuentaVentaCredito").asInt());
		}

		if (node.has("idCuentaCompra")){
			to.setIdCuentaCompra(node.get("idCuentaCompra").asInt());
		}

		if (node.has("idCuentaDescuentoV")){
			to.setIdCuentaDescuentoV(node.get("idCuentaDescuentoV").asInt());
		}

		if (node.has("idCuentaDescuentoC")){
			to.setIdCuentaDescuentoC(node.get("idCuentaDescuentoC").asInt());
		}
		
		return to;
	}

}
