/*
 * Rebuilds a PosVentaVO from JSON by loading the whole object into a tree and copying fields by
 * name. The sale type and the rounding settings go to the constructor. Most other scalars are set
 * only when their key is present, while tipo, fecha and estatus are read without a check. Nested
 * policy parameters, loyal customer, payment methods and line items are bound through the
 * DeserializationContext, line items are added in one batch, and totals are recalculated once at
 * the end.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.cliente.vo.ClienteLealVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasVentaParams;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class PosVentaVODeserializer extends JsonDeserializer<PosVentaVO> {
	@Override
	public PosVentaVO deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException,
			JacksonException {
		JsonNode node;
		// The codec is cast to ObjectMapper, so this works only when the parser comes from an
		// ObjectMapper; readTree consumes the entire JSON object, which lets the fields below be
		// read in any order.
		ObjectMapper om = (ObjectMapper) jp.getCodec();
		node = om.readTree(jp);
		
		boolean redondear;
		// A missing key gives false, and a present but non-boolean value also gives false through
		// asBoolean's default.
		if(node.has("redondear"))redondear=node.get("redondear").asBoolean(false);
		else redondear=false;
	
		BigDecimal redondearA=BigDecimal.ZERO;
		// Stays zero when absent; decimalValue also yields zero for a non-numeric node, such as a
		// quoted number.
		if(node.has("redondearA"))redondearA=node.get("redondearA").decimalValue();

		//Clase principal
		PosVentaVO to=new PosVentaVO(TipoVentaPos.valueOf(node.get("tipo").asText()),redondear,redondearA);
		
		//Nodos comunes
		if(node.has("id"))to.setId(node.get("id").asInt());
		if(node.has("folio"))to.setFolio(node.get("folio").asText());
		
		// fecha is required: a missing key makes get return null and asText throw
		// NullPointerException, and text that is not an ISO-8601 local date-time makes parse throw
		// DateTimeParseException.
		to.setFecha(LocalDateTime.parse(node.get("fecha").asText()));
		
		if(node.has("descuentoManual"))to.setDescuentoManual(node.get("descuentoManual").decimalValue());
		if(node.has("descuentoPoliticas"))to.setDescuentoPoliticas(node.get("descuentoPoliticas").decimalValue());

		if(node.has("subtotal"))to.setSubtotal(node.get("subtotal").decimalValue());
		if(node.has("total"))to.setTotal(node.get("total").decimalValue());

		if(node.has("impuestosRetenidos"))to.setImpuestosRetenidos(node.get("impuestosRetenidos").decimalValue());
		if(node.has("impuestosTrasladados"))to.setImpuestosTrasladados(node.get("impuestosTrasladados").decimalValue());
		if(node.has("tipoCambio"))to.setTipoCambio(node.get("tipoCambio").decimalValue());

		if(node.has("politicasVentaParams")){
			JsonParser jpMp = node.get("politicasVentaParams").traverse();
			// A parser from traverse starts with no current token; nextValue moves it onto the
			// object's start token so readValue has something to bind, and the same step precedes
			// every nested read below.
			jpMp.nextValue();
			to.setPoliticasVentaParams(ctxt.readValue(jpMp, PoliticasVentaParams.class));
		}
		
		// estatus is also required; a missing key throws NullPointerException, and a name that
		// matches no EstatusVenta constant throws IllegalArgumentException.
		to.setEstatus(EstatusVenta.valueOf(node.get("estatus").asText()));
		
		if(node.has("capturaUserId"))to.setCapturaUserId(node.get("capturaUserId").asInt());
		if(node.has("cajaUserId"))to.setCajaUserId(node.get("cajaUserId").asInt());
		if(node.has("cajaId"))to.setCajaId(node.get("cajaId").asInt());
		if(node.has("cfdId"))to.setCfdId(node.get("cfdId").asInt());
		if(node.has("facturada"))to.setFacturada(node.get("facturada").asBoolean(false));
		if(node.has("facturaGlobal"))to.setFacturaGlobal(node.get("facturaGlobal").asBoolean(false));
		if(node.has("clienteId"))to.setClienteId(node.get("clienteId").asInt());
		if(node.has("sucursalId"))to.setSucursalId(node.get("sucursalId").asInt());
		if(node.has("almacenId"))to.setAlmacenId(node.get("almacenId").asInt());
		if(node.has("generaComision"))to.setGeneraComision(node.get("generaComision").asBoolean(false));
		if(node.has("adomicilio"))to.setAdomicilio(node.get("adomicilio").asBoolean(false));
		
		if(node.has("puntosGenerados"))to.setPuntosGenerados(node.get("puntosGenerados").asInt());
		// The value of "puntosConsumidos" is passed to setPuntosConsumidos, separate from the
		// generated points.
		if(node.has("puntosConsumidos"))to.setPuntosConsumidos(node.get("puntosConsumidos").asInt());
		
		if(node.has("incluirImpuestos"))to.setIncluirImpuestos(node.get("incluirImpuestos").asBoolean(false));
		
		if(node.has("saldoPendiente"))to.setSaldoPendiente(node.get("saldoPendiente").decimalValue());
		
		if(node.has("contado"))to.setContado(node.get("contado").asBoolean(false));

		if(node.has("idVendedor"))to.setIdVendedor(node.get("idVendedor").asInt());
		if(node.has("idVendedorCuenta"))to.setIdVendedorCuenta(node.get("idVendedorCuenta").asInt());
		
		if(node.has("clienteLeal")){
			JsonParser jpM = node.get("clienteLeal").traverse();
			jpM.nextToken();
			to.setClienteLeal(ctxt.readValue(jpM, ClienteLealVO.class));
		}
		if(node.has("formasPago")){
			JsonParser jpMp = node.get("formasPago").traverse();
			jpMp.nextValue();
			// A collection type is built because List.class alone would lose the element type and
			// bind plain maps instead of PosVentaFormaPagoVO items.
			to.setFormasPago((List<PosVentaFormaPagoVO>)ctxt.readValue(jpMp,ctxt.getTypeFactory().constructCollectionType(List.class, PosVentaFormaPagoVO.class)));
		}
		
		if(node.has("clienteLeal")){
			JsonParser jpMp = node.get("clienteLeal").traverse();
			jpMp.nextValue();
			to.setClienteLeal(ctxt.readValue(jpMp, ClienteLealVO.class));
		}
		
		//Nodos hijos
		JsonNode childNodes = node.get("partidas");
		// get returns null only when the key is absent; an explicit JSON null yields a NullNode,
		// which iterates as empty, so an empty list is still passed to addPartidasSinRecalculos.
		if(childNodes!=null){
			List<VentaPartidaVO> children = new ArrayList<VentaPartidaVO>();
			for (JsonNode childNode : childNodes) {
				JsonParser jpP = childNode.traverse();
				jpP.nextToken();
				VentaPartidaVO child = ctxt.readValue(jpP, VentaPartidaVO.class);
				children.add(child);
			}
			to.addPartidasSinRecalculos(children);
		}
		
		// Runs even when no partidas were given, and only after every field and item is in place,
		// so it works on the finished object.
		to.recalcularTotalesBasePartidas();
		
		return to;
	}

}
