/*
 * Builds a CuentaContableRelacionTO from a JSON object by reading the whole object into a tree and
 * copying only the keys that are present, so any missing key leaves the transfer object's default.
 * Scalar keys are converted in place. The nested moneda and cuentaContable objects go back through
 * the deserialization context, and the two type strings are mapped through the enums'
 * fromAngularTipo lookups.
 */
package com.obvivia.facturable.contabilidad.utilities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.to.MonedaTO;

import java.io.IOException;

public class CuentaContableRelacionDeserializer extends JsonDeserializer<CuentaContableRelacionTO> {

	@Override
	public CuentaContableRelacionTO deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {

		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
		JsonNode node = objectMapper.readTree(parser);
		CuentaContableRelacionTO to = new CuentaContableRelacionTO();

		if (node.has("idPadre")){
			// asInt yields 0 for a JSON null or for text that is not a number, so a present but
			// empty key still sets 0.
			to.setIdPadre(node.get("idPadre").asInt());
		}

		if (node.has("idEmpresa")){
			to.setIdEmpresa(node.get("idEmpresa").asInt());
		}

		if (node.has("complementaria")){
			to.setComplementaria(node.get("complementaria").asBoolean(false));
		}

		if (node.has("moneda")){
			JsonParser parserM = node.get("moneda").traverse();
			// A freshly traversed parser has no current token yet; advancing once puts it on the
			// object's start so readValue can deserialize from there.
			parserM.nextToken();
			to.setMoneda(ctxt.readValue(parserM,MonedaTO.class));
		}

		if (node.has("cuentaContable")) {
			JsonParser parserM = node.get("cuentaContable").traverse();
			parserM.nextToken();
			to.setCuentaContable(ctxt.readValue(parserM, CuentaContableTO.class));
		}
 
		if(node.has("tipoRelacion")){
			to.setTipoRelacion(TipoCuentaContableRelacionada.fromAngularTipo(node.get("tipoRelacion").asText()));
		}

		if (node.has("subTipo")) {
			to.setSubTipo(SubTipoCuentaContableRelacionada.fromAngularTipo(node.get("subTipo").asText()));
		}

		return to;
	}
}
