/*
 * Builds a CotizacionTO from JSON in the same way: the input is read into a tree, optional keys
 * are copied one by one, and nested objects are bound through the DeserializationContext. Every
 * key is optional here, sucursal included, and its presence chooses which constructor is used. The
 * partidas are added in one batch without per-item recalculation, and the totals are recalculated
 * once at the end.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.enums.TipoReceptorCotizacion;
import com.obvivia.facturable.ventas.to.CotizacionPartidaTO;
import com.obvivia.facturable.ventas.to.CotizacionTO;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class CotizacionTODeserializer extends JsonDeserializer<CotizacionTO> {
	
	/**
	 * Each key is set only when present, so an absent key leaves whatever value the constructor
	 * gave.
	 */
	@Override
    public CotizacionTO deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JacksonException {
		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
        JsonNode node =  objectMapper.readTree(parser);
        CotizacionTO to;
        // With a sucursal the branch-aware constructor is used; without one the no-argument
        // constructor is used.
        if (node.has("sucursal")) {
	        JsonParser parserS = node.get("sucursal").traverse();
	        parserS.nextToken();
	        to = new CotizacionTO(ctxt.readValue(parserS, SucursalTO.class));
        } else {
        	to = new CotizacionTO();
        }
		if (node.has("folio"))
			to.setFolio(node.get("folio").asText());
		
		if (node.has("descuentoManual"))
			to.setDescuentoManual(node.get("descuentoManual").decimalValue());
		if (node.has("descuentoPoliticas"))
			to.setDescuentoPoliticas(node.get("descuentoPoliticas").decimalValue());
		// No JSON-null handling here, unlike the comprobante deserializer, which clears tipoCambio
		// on null.
		if (node.has("tipoCambio"))
			to.setTipoCambio(node.get("tipoCambio").decimalValue());
		
		// estatus, tipoReceptor and tipoReferencia must each hold the exact name of a constant of
		// their enum, or valueOf throws.
		if (node.has("estatus"))
			to.setEstatus(EstatusDocumentoAdmin.valueOf(node.get("estatus").asText()));
		if (node.has("tipoReceptor"))
			to.setTipoReceptor(TipoReceptorCotizacion.valueOf(node.get("tipoReceptor").asText()));
		if (node.has("tipoReferencia")) {
			to.setTipoReferencia(
					TiposComprobante.valueOf(node.get("tipoReferencia").asText()));
		}
		
		// The three date keys take ISO dates such as 2024-03-05, and fecha takes a date-time such
		// as 2024-03-05T09:30:00; any present value must parse.
		if (node.has("fechaEstimada"))
			to.setFechaEstimada(LocalDate.parse(node.get("fechaEstimada").asText()));
		if (node.has("fechaEntrega"))
			to.setFechaEntrega(LocalDate.parse(node.get("fechaEntrega").asText()));
		if (node.has("fechaVigencia"))
			to.setFechaVigencia(LocalDate.parse(node.get("fechaVigencia").asText()));
		if (node.has("fecha"))
			to.setFecha(LocalDateTime.parse(node.get("fecha").asText()));
		if (node.has("idCotizacion"))
			to.setIdCotizacion(node.get("idCotizacion").asInt());
		if (node.has("idReceptor"))
			to.setIdReceptor(Integer.valueOf(node.get("idReceptor").asInt()));
		if (node.has("idDocumentoReferencia"))
			to.setIdDocumentoReferencia(Integer.valueOf(node.get("idDocumentoReferencia").asInt()));
		if (node.has("idVendedor"))
			to.setIdVendedor(node.get("idVendedor").asInt());
		if (node.has("referencia"))
			to.setReferencia(node.get("referencia").asText());
		if (node.has("comentarios"))
			to.setComentarios(node.get("comentarios").asText());
		if (node.has("relaciones")) {
			JsonParser parserM = node.get("relaciones").traverse();
			parserM.nextToken();
			to.setRelaciones(ctxt.readValue(parserM, ReferenciaFacturacion.class));
		}
		if (node.has("moneda")) {
			JsonParser parserMp = node.get("moneda").traverse();
			// On an object subtree, nextValue() lands on the same opening token that nextToken()
			// would.
			parserMp.nextValue();
			to.setMoneda(ctxt.readValue(parserMp, MonedaTO.class));
		}
		
		JsonNode childNodes = node.get("partidas");
		if (childNodes != null) {
			List<CotizacionPartidaTO> children = new ArrayList<CotizacionPartidaTO>();
			for (JsonNode childNode : childNodes) {
				JsonParser parserP = childNode.traverse();
				parserP.nextToken();
				CotizacionPartidaTO child = ctxt.readValue(parserP, CotizacionPartidaTO.class);
				children.add(child);
			}
			// Adding the whole list without per-item recalculation leaves the totals to the single
			// recalculation that follows.
			to.addPartidasSinRecalculos(children);
		}
		// Runs even when there are no partidas, so totals are derived from whatever the TO holds
		// at this point.
		to.recalcularTotalesBasePartidas();
		
		return to;
    }
}
