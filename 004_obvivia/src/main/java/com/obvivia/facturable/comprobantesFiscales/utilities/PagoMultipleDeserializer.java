/*
 * Builds a PagoMultipleVO from a JSON payment request. It parses the tree once and copies the
 * scalar fields. Then it converts each nested part, meaning the pagos and pagosProveedor
 * collections and the pagoMultiple and movimiento objects, by handing a parser over that subtree
 * back to the DeserializationContext. That way the context's own deserialization for PagoVO,
 * PagoProveedorTO, PagosMultiplesTO and MovimientoCuentaTO applies. Absent keys leave the matching
 * setters uncalled.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PagoMultipleDeserializer extends JsonDeserializer<PagoMultipleVO> {

	@Override
	public PagoMultipleVO deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
		PagoMultipleVO to = new PagoMultipleVO();
		
		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
		JsonNode node = objectMapper.readTree(parser);	
		
		// Absent, null or empty payment dates are skipped; other text must be ISO yyyy-MM-dd.
		if(node.get("fechaPago") != null && !node.get("fechaPago").isNull() && node.get("fechaPago").asText() != null && node.get("fechaPago").asText().length() > 0) {
			to.setFechaPago(LocalDate.parse(node.get("fechaPago").asText()));
		}
		
		if(node.has("claveFormaDePagoDelPago"))
			to.setClaveFormaDePagoDelPago(node.get("claveFormaDePagoDelPago").asText());
		
		if(node.has("confirmacion"))
			to.setConfirmacion(node.get("confirmacion").asText());
		
		// decimalValue keeps the JSON number's exact digits; a non-numeric value such as a string
		// gives zero rather than failing.
		if(node.has("totalAPagar"))
			to.setTotalAPagar(node.get("totalAPagar").decimalValue());
		
		if(node.has("idCfdSustituido"))
			to.setIdCfdSustituido(node.get("idCfdSustituido").asInt());
		
		
		// Iterating the node walks array elements in order. A JSON null here is a null node with
		// no children, so it yields an empty list rather than skipping the setter.
		JsonNode childNodes = node.get("pagos");
		JsonNode childNode = null;
		if(childNodes != null) {
			List<PagoVO> children = new ArrayList<>();
			for(Iterator<JsonNode> it = childNodes.iterator(); it.hasNext();) {
				childNode = it.next();				
				
				// traverse returns a parser positioned before the first token; nextToken moves it
				// onto the element's opening token, which readValue expects.
				JsonParser parserP = childNode.traverse();
				parserP.nextToken();
				PagoVO child = ctxt.readValue(parserP, PagoVO.class);				
				children.add(child);				
			}
			
			to.setPagos(children);
		}		
		
		childNodes = node.get("pagosProveedor");
		if(childNodes != null) {
			List<PagoProveedorTO> children = new ArrayList<>();
			for(Iterator<JsonNode> it = childNodes.iterator(); it.hasNext();) {
				childNode = it.next();				
				
				JsonParser parserP = childNode.traverse();
				parserP.nextToken();
				PagoProveedorTO child = ctxt.readValue(parserP, PagoProveedorTO.class);				
				children.add(child);				
			}
			
			to.setPagosProveedor(children);
		}		
		
		// Single nested objects use the same subtree-parser step as the lists, but are read only
		// when the key exists.
		if(node.has("pagoMultiple")) {
			JsonParser parserM = node.get("pagoMultiple").traverse();
			parserM.nextToken();
			
			to.setPagoMultiple(ctxt.readValue(parserM, PagosMultiplesTO.class));
		}
		
		if(node.has("movimiento")) {
			JsonParser parserM = node.get("movimiento").traverse();
			parserM.nextToken();
			
			to.setMovimiento(ctxt.readValue(parserM, MovimientoCuentaTO.class));
		}

		return to;
	}
}
