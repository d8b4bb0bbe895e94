/*
 * Rebuilds a Pedido2TO order from JSON by parsing the tree once. It reads sucursal first, because
 * a present branch selects the Pedido2TO(SucursalTO) constructor. Next it copies scalar fields and
 * converts nested objects (relaciones, tipoReferencia, ordenServicio and each partida) by passing
 * a parser over each subtree back to the DeserializationContext. Finally it adds the partidas and
 * recalculates totals. Many optional fields treat the text "null", which asText returns for a JSON
 * null, the same as an absent key.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Pedido2ToDeserializer extends JsonDeserializer<Pedido2TO>  {

	@Override
	public Pedido2TO deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JacksonException {
		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
		JsonNode node = objectMapper.readTree(parser);	
		
		SucursalTO suc = null;
		if(node.has("sucursal")) {
			JsonParser parserM = node.get("sucursal").traverse();
			parserM.nextToken();
			suc = ctxt.readValue(parserM, SucursalTO.class);	
		}
		
		Pedido2TO to;
		if(suc != null) {
			to = new Pedido2TO(suc);
		}else {
			to = new Pedido2TO();
		}
		
		// idPedido and estatus are read without a presence check, so the JSON must contain both. A
		// missing key yields a null node and a NullPointerException.
		to.setIdPedido(node.get("idPedido").asInt());
		
		if(node.has("folio"))
			to.setFolio(node.get("folio").asText());
		
		if(node.has("idCliente"))
			to.setIdCliente(node.get("idCliente").asInt());
		
		// LocalDateTime.parse needs ISO text with a time part, such as yyyy-MM-ddTHH:mm:ss; a
		// date-only string throws.
		if(node.get("fecha") != null && node.get("fecha").asText() != null && !node.get("fecha").asText().isEmpty())
			to.setFecha(LocalDateTime.parse(node.get("fecha").asText()));
		
		if(node.has("cliente"))
			to.setCliente(node.get("cliente").asText());
		
		// The text must match an EstatusDocumentoAdmin constant name exactly, case included, or
		// valueOf throws IllegalArgumentException.
		to.setEstatus(EstatusDocumentoAdmin.valueOf(node.get("estatus").asText()));
		
		if(node.has("comentarios") && !node.get("comentarios").asText().equals("null")) 
			to.setComentarios(node.get("comentarios").asText());
		
		if(node.has("referencia") && !node.get("referencia").asText().equals("null")) 
			to.setReferencia(node.get("referencia").asText());
		
		// Here the text "null" is also skipped, so an explicit JSON null leaves fechaEstimada
		// unset.
		if(node.get("fechaEstimada") != null && node.get("fechaEstimada").asText() != null && !node.get("fechaEstimada").asText().isEmpty() && !node.get("fechaEstimada").asText().equals("null"))
			to.setFechaEstimada(LocalDateTime.parse(node.get("fechaEstimada").asText()));
		
		if(node.has("relaciones") && !node.get("relaciones").asText().equals("null")) {
			JsonParser parsercr = node.get("relaciones").traverse();
			parsercr.nextToken();
			to.setRelaciones(ctxt.readValue(parsercr, ReferenciaFacturacion.class));
		}
		
		if(node.has("idDocumentoReferencia"))
			to.setIdDocumentoReferencia(node.get("idDocumentoReferencia").asInt());
		
		if(node.has("tipoReferencia") && !node.get("tipoReferencia").asText().equals("null")) {
			JsonParser parsercr = node.get("tipoReferencia").traverse();
			parsercr.nextToken();
			to.setTipoReferencia(ctxt.readValue(parsercr, TiposComprobante.class));
		}
		
		// fechaSurtido and fechaEntrega are date-only values, parsed as yyyy-MM-dd.
		if(node.get("fechaSurtido") != null && node.get("fechaSurtido").asText() != null && !node.get("fechaSurtido").asText().isEmpty() && !node.get("fechaSurtido").asText().equals("null"))
			to.setFechaSurtido(LocalDate.parse(node.get("fechaSurtido").asText()));
		
		if(node.get("fechaEntrega") != null && node.get("fechaEntrega").asText() != null && !node.get("fechaEntrega").asText().isEmpty() && !node.get("fechaEntrega").asText().equals("null"))
			to.setFechaEntrega(LocalDate.parse(node.get("fechaEntrega").asText()));
		
		if(node.has("idVendedor"))
			to.setIdVendedor(node.get("idVendedor").asInt());
		
		if(node.has("idVendedorCuenta"))
			to.setIdVendedorCuenta(node.get("idVendedorCuenta").asInt());
		
		// asBoolean(false) maps JSON true, the text "true" and non-zero numbers to true. Null and
		// other values fall back to false.
		if(node.has("incluirImpuestos"))
			to.setIncluirImpuestos(node.get("incluirImpuestos").asBoolean(false));
		
		if(node.has("ordenServicio") && !node.get("ordenServicio").asText().equals("null")) {
			JsonParser parsercr = node.get("ordenServicio").traverse();
			parsercr.nextToken();
			to.setOrdenServicio(ctxt.readValue(parsercr, OrdenServicio.class));
		}
		
		// Partidas are first collected into a list and then added in a single call through
		// addPartidasSinAplicarPoliticas.
		JsonNode childNodes = node.get("partidas");
		JsonNode childNode = null;
		if(childNodes != null) {
			List<PedidoPartidaTO> children = new ArrayList<>();
			for(Iterator<JsonNode> it = childNodes.iterator(); it.hasNext();) {
				childNode = it.next();
				
				JsonParser parserP = childNode.traverse();
				parserP.nextToken();
				PedidoPartidaTO child = ctxt.readValue(parserP, PedidoPartidaTO.class);				
				children.add(child);
			}
			
			to.addPartidasSinAplicarPoliticas(children);
		}
		
		// Runs unconditionally after the partidas are attached, so the totals reflect the list
		// just added, or no partidas when the key is absent.
		to.recalcularTotalesBasePartidas();
		return to;
	}
}
