/*
 * Builds an ImpuestoVO from a JSON tax object, reading the tree once and calling each setter only
 * when its key is present. A present key holding JSON null, or text that is not a number, becomes
 * 0 through asInt and asDouble, and becomes "null" through asText, rather than staying unset. Keys
 * not listed here are ignored.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;

import java.io.IOException;
import java.math.BigDecimal;

public class ImpuestoVODeserializer extends JsonDeserializer<ImpuestoVO> {
	
	@Override
	public ImpuestoVO deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
		JsonNode node = objectMapper.readTree(parser);
		
		ImpuestoVO to = new ImpuestoVO();
		
		if(node.has("idImpuesto")) 
			to.setIdImpuesto(node.get("idImpuesto").asInt());
		
		if(node.has("idTipoImpuesto")) 
			to.setIdTipoImpuesto(node.get("idTipoImpuesto").asInt());
		
		if(node.has("idEmpresa")) 
			to.setIdEmpresa(node.get("idEmpresa").asInt());
		
		if(node.has("tipoImpuesto")) 
			to.setTipoImpuesto(node.get("tipoImpuesto").asText());
		
		if(node.has("descripcion")) 
			to.setDescripcion(node.get("descripcion").asText());
		
		if(node.has("impuesto")) 
			to.setImpuesto(node.get("impuesto").asText());
		
		// The rate passes through double and is converted via its decimal string form, so 0.16
		// stays 0.16.
		if(node.has("tasa")) 
			to.setTasa(BigDecimal.valueOf(node.get("tasa").asDouble()));
		
		// Follows the same path as tasa, so digits beyond double precision are lost before the
		// BigDecimal is made.
		if(node.has("tasaSAT")) 
			to.setTasaSAT(BigDecimal.valueOf(node.get("tasaSAT").asDouble()));
		
		// The account ids from here on are plain ints; a missing key leaves the setter uncalled.
		if(node.has("idCuentaImpuestoA")) 
			to.setIdCuentaImpuestoA(node.get("idCuentaImpuestoA").asInt());
		
		if(node.has("idCuentaImpuestoAP")) 
			to.setIdCuentaImpuestoAP(node.get("idCuentaImpuestoAP").asInt());
		
		if(node.has("idCuentaImpuestoT")) 
			to.setIdCuentaImpuestoT(node.get("idCuentaImpuestoT").asInt());
		
		if(node.has("idCuentaImpuestoTP")) 
			to.setIdCuentaImpuestoTP(node.get("idCuentaImpuestoTP").asInt());
		
		if(node.has("idCuentaVentaContado")) 
			to.setIdCuentaVentaContado(node.get("idCuentaVentaContado").asInt());
		
		if(node.has("idCuentaVentaCredito")) 
			to.setIdCuentaVentaCredito(node.get("idCuentaVentaCredito").asInt());
		
		if(node.has("idCuentaCompra")) 
			to.setIdCuentaCompra(node.get("idCuentaCompra").asInt());
		
		if(node.has("idCuentaDescuentoV")) 
			to.setIdCuentaDescuentoV(node.get("idCuentaDescuentoV").asInt());
		
		if(node.has("idCuentaDescuentoC")) 
			to.setIdCuentaDescuentoC(node.get("idCuentaDescuentoC").asInt());
		
		if(node.has("idRangoFijo")) 
			to.setIdRangoFijo(node.get("idRangoFijo").asInt());
		
		if(node.has("version")) 
			to.setVersion(node.get("version").asInt());
		
		// activo is read as an int, so a JSON boolean true becomes 1 and false becomes 0 through
		// asInt.
		if(node.has("activo")) 
			to.setActivo(node.get("activo").asInt());
		
		return to;
	}
	

}
