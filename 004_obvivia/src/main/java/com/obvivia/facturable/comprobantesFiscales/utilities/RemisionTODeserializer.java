/*
 * Rebuilds a RemisionTO from JSON by loading it into a tree and copying fields by name. A sucursal
 * object, when present, is bound first and passed to the constructor; otherwise the no-argument
 * constructor is used. Only estatus is read without checking for its key. Nested moneda,
 * relaciones and line items are bound through the DeserializationContext, and totals are
 * recalculated once after the line items are added.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class RemisionTODeserializer extends JsonDeserializer<RemisionTO> {
	@Override
	public RemisionTO deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException,
			JacksonException {
		JsonNode node;
		ObjectMapper om = (ObjectMapper) jp.getCodec();
		node = om.readTree(jp);
		
		//Clase principal
		RemisionTO to;
		// The sucursal must be bound before the object exists because it is a constructor argument
		// rather than a setter.
		if(node.has("sucursal")) {
			JsonParser jpS = node.get("sucursal").traverse();
			// nextToken moves the fresh traverse parser onto the object's start token; without it
			// readValue has no current token to bind from.
			jpS.nextToken();
			to=new RemisionTO(ctxt.readValue(jpS, SucursalTO.class));
		}else {
			to=new RemisionTO();
		}
		
		
		//Nodos comunes
		to.setEstatus(EstatusDocumentoAdmin.valueOf(node.get("estatus").asText()));
		// Unlike the POS deserializer, fecha is optional here; when present, both dates must be
		// ISO-8601 local date-time text, or parse throws DateTimeParseException.
		if(node.has("fechaEntrega"))to.setFechaEntrega(LocalDateTime.parse(node.get("fechaEntrega").asText()));
		if(node.has("fecha"))to.setFecha(LocalDateTime.parse(node.get("fecha").asText()));
		if(node.has("folio"))to.setFolio(node.get("folio").asText());
		if(node.has("descuentoManual"))to.setDescuentoManual(node.get("descuentoManual").decimalValue());
		if(node.has("descuentoPoliticas"))to.setDescuentoPoliticas(node.get("descuentoPoliticas").decimalValue());
		if(node.has("tipoCambio"))to.setTipoCambio(node.get("tipoCambio").decimalValue());
		if(node.has("idRemision"))to.setIdRemision(node.get("idRemision").asInt());
		if(node.has("idCliente"))to.setIdCliente(node.get("idCliente").asInt());
		if(node.has("idVendedor"))to.setIdVendedor(node.get("idVendedor").asInt());
		if(node.has("idOperador"))to.setIdOperador(node.get("idOperador").asInt());
		if(node.has("idDireccionEntrega"))to.setIdDireccionEntrega(node.get("idDireccionEntrega").asInt());
		if(node.has("idTrasporte"))to.setIdTrasporte(node.get("idTrasporte").asInt());
		if(node.has("idVendedorCuenta"))to.setIdVendedorCuenta(node.get("idVendedorCuenta").asInt());
		if(node.has("referencia"))to.setReferencia(node.get("referencia").asText());
		if(node.has("comentarios"))to.setComentarios(node.get("comentarios").asText());
		if(node.has("cliente"))to.setCliente(node.get("cliente").asText());
		if(node.has("idCfd"))to.setIdCfd(node.get("idCfd").asInt());
		// asBoolean(false) turns a non-boolean value into false, while the string "true" still
		// reads as true.
		if(node.has("facturada"))to.setFacturada(node.get("facturada").asBoolean(false));

		if(node.has("moneda")){
			JsonParser jpMp = node.get("moneda").traverse();
			jpMp.nextValue();
			to.setMoneda(ctxt.readValue(jpMp, MonedaTO.class));
		}
		
		if(node.has("relaciones")){
			JsonParser jpM = node.get("relaciones").traverse();
			jpM.nextToken();
			to.setRelaciones(ctxt.readValue(jpM, ReferenciaFacturacion.class));
		}
		//Nodos hijos
		JsonNode childNodes = node.get("partidas");
		// An explicit JSON null for partidas is a NullNode rather than null, so it yields an empty
		// list instead of skipping the block.
		if(childNodes!=null){
			List<RemisionConceptoTO> children = new ArrayList<RemisionConceptoTO>();
			for (JsonNode childNode : childNodes) {
				JsonParser jpP = childNode.traverse();
				jpP.nextToken();
				RemisionConceptoTO child = ctxt.readValue(jpP, RemisionConceptoTO.class);
				children.add(child);
			}
			to.addPartidasSinRecalculos(children);
		}
		
		// Called whether or not partidas was present, and after every field is set, so the
		// recalculation sees the complete object.
		to.recalcularTotalesBasePartidas();
		
		return to;
	}

}
