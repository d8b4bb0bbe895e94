/*
 * Builds a ComprobanteCapturaVO from JSON. It reads the whole input into a tree, then copies each
 * known key into the VO one at a time. Nested objects and typed lists (sucursal, moneda, payment
 * methods, complementos, partidas and others) are handed back to the DeserializationContext
 * through a token parser over their subtree, so the deserializers registered for those types
 * apply. Most keys are optional, but sucursal, tipoComprobante and estatus are read without a
 * presence check and must be present. Once every field is set, it calls
 * recalcularTotalesBasePartidas and returns the VO.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.CfdiRelacionado;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.InformacionGlobal;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CartaPorteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.leyendaFiscal.LeyendaFiscalComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.InfoCartaPorteDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.io.CompensacionVO;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Deserializer for ComprobanteCapturaVO; nested values go through the context rather than through
 * this class.
 */
public class ComprobanteCapturaDeserializer extends JsonDeserializer<ComprobanteCapturaVO> {
	
	/**
	 * Fills the VO key by key from a tree of the input; the order only matters for the sucursal,
	 * which the constructor needs, and for the final recalculation.
	 */
	@Override
    public ComprobanteCapturaVO deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
		// Relies on the parser's codec being an ObjectMapper, which is the case when parsing
		// starts from an ObjectMapper.
		ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
        // Reading the full tree consumes the whole object, so the later has/get checks can look up
        // keys in any order.
        JsonNode node =  objectMapper.readTree(parser);
        
        // sucursal is read with no presence check, so it is required; the VO cannot be built
        // without it.
        JsonParser parserS = node.get("sucursal").traverse();
        // A parser from traverse() starts before the first token, and readValue expects it to sit
        // on the opening token, so it is advanced once first.
        parserS.nextToken();
        ComprobanteCapturaVO to = new ComprobanteCapturaVO(ctxt.readValue(parserS, SucursalTO.class));
        
        // asInt() yields 0 for values it cannot read as a number, so a JSON null idDocumento
        // becomes 0 rather than staying unset.
        if (node.has("idDocumento"))
        	to.setIdDocumento(Integer.valueOf(node.get("idDocumento").asInt()));
		if (node.has("idComprobante"))
			to.setIdComprobante(Integer.valueOf(node.get("idComprobante").asInt()));
		if (node.has("documentoPadre"))
			to.setDocumentoPadre(Integer.valueOf(node.get("documentoPadre").asInt()));
		// Required key: valueOf needs the exact name of a TiposComprobante constant and fails on
		// any other text.
		to.setTipoComprobante(TiposComprobante.valueOf(node.get("tipoComprobante").asText()));
		if (node.has("serie"))
			to.setSerie(node.get("serie").asText());
		if (node.has("rfcEmisor"))
			to.setRfcEmisor(node.get("rfcEmisor").asText());
		if (node.has("rfcReceptor"))
			to.setRfcReceptor(node.get("rfcReceptor").asText());
		if (node.has("idUsuario"))
			to.setIdUsuario(Integer.valueOf(node.get("idUsuario").asInt()));
		if (node.has("idCliente"))
			to.setIdCliente(Integer.valueOf(node.get("idCliente").asInt()));
		if (node.has("idFolio"))
			to.setIdFolio(Integer.valueOf(node.get("idFolio").asInt()));
		if (node.has("idVendedor"))
			to.setIdVendedor(Integer.valueOf(node.get("idVendedor").asInt()));
		if (node.has("condicionesDePago"))
			to.setCondicionesDePago(node.get("condicionesDePago").asText());
		if (node.has("tipoReceptor"))
			to.setTipoReceptor(Integer.valueOf(node.get("tipoReceptor").asInt()));
		// A JSON null's asText() is "null", so this check (and the same check on later keys) skips
		// JSON nulls and the literal string "null"; an object node's asText() is empty, so objects
		// pass.
		if (node.has("cuentaPago") && !node.get("cuentaPago").asText().equals("null"))
			to.setCuentaPago(node.get("cuentaPago").asText());
		if (node.has("moneda")) {
			JsonParser parserM = node.get("moneda").traverse();
			parserM.nextToken();
			to.setMoneda(ctxt.readValue(parserM, MonedaTO.class));
		}
		if (node.has("metodosDePago")) {
			JsonParser parserMp = node.get("metodosDePago").traverse();
			parserMp.nextValue();
			// Building a collection type keeps the list elements as MetodoDePagoTO instead of
			// generic maps.
			to.setMetodosDePago((List<MetodoDePagoTO>) ctxt.readValue(parserMp, ctxt.getTypeFactory().constructCollectionType(List.class, MetodoDePagoTO.class)));
		}

		if (node.has("idFormaDePago"))
			to.setIdFormaDePago(Integer.valueOf(node.get("idFormaDePago").asInt()));
		// The JSON key descuentoDocumento fills the VO's manual discount.
		if (node.has("descuentoDocumento"))
			to.setDescuentoManual(node.get("descuentoDocumento").decimalValue());
		if (node.has("motivodescuento"))
			to.setMotivodescuento(node.get("motivodescuento").asText());
		if (node.has("descripcion") && !node.get("descripcion").asText().equals("null"))
			to.setDescripcion(node.get("descripcion").asText());
		if (node.has("observaciones")  && !node.get("observaciones").asText().equals("null"))
			to.setObservaciones(node.get("observaciones").asText());
		if (node.has("usuario")  && !node.get("usuario").asText().equals("null"))
			to.setUsuario(node.get("usuario").asText());
		if (node.has("ordenCompra") && !node.get("ordenCompra").asText().equals("null"))
			to.setOrdenCompra(node.get("ordenCompra").asText());
        if (node.has("leyendas") && !node.get("leyendas").asText().equals("null")) {
			JsonParser parserM = node.get("leyendas").traverse();
			parserM.nextToken();
            to.setLeyendaFiscalComplementoVO(ctxt.readValue(parserM, LeyendaFiscalComplementoVO.class));
        }
		if (node.has("tipoPago"))
			to.setTipoPago(node.get("tipoPago").asText());
		// Text that cannot be read as a boolean falls back to false.
		if (node.has("pagada"))
			to.setPagada(node.get("pagada").asBoolean(false));
		// Unlike the earlier integer keys, these IDs are skipped when null, so they are not set to
		// 0.
		if (node.has("idOperador") && !node.get("idOperador").asText().equals("null"))
			to.setIdOperador(node.get("idOperador").asInt());
		if (node.has("idFlete") && !node.get("idFlete").asText().equals("null"))
			to.setIdFlete(node.get("idFlete").asInt());
		if (node.has("idTransporte") && !node.get("idTransporte").asText().equals("null"))
			to.setIdFlete(node.get("idTransporte").asInt());
		if (node.has("idCuentaPagoCliente") && !node.get("idCuentaPagoCliente").asText().equals("null"))
			to.setIdCuentaPagoCliente(node.get("idCuentaPagoCliente").asInt());
		if (node.has("idCuentaPagoEmpresa") && !node.get("idCuentaPagoEmpresa").asText().equals("null"))
			to.setIdCuentaPagoEmpresa(node.get("idCuentaPagoEmpresa").asInt());
		if (node.has("confirmacion") && !node.get("confirmacion").asText().equals("null"))
			to.setConfirmacion(node.get("confirmacion").asText());
		if (node.has("tipoRelacion") && !node.get("tipoRelacion").asText().equals("null"))
			to.setTipoRelacion(node.get("tipoRelacion").asText());
		// cfdisRelacionados is kept as plain text here, while cfdiRelacionados further down is
		// parsed as a list of CfdiRelacionado objects.
		if (node.has("cfdisRelacionados") && !node.get("cfdisRelacionados").asText().equals("null"))
			to.setCfdisRelacionados(node.get("cfdisRelacionados").asText());
        if (node.has("idDireccionEntrega") && !node.get("idDireccionEntrega").asText().equals("null"))
             to.setDireccionEntrega(node.get("idDireccionEntrega").asInt());
		
		// Required like tipoComprobante: the text must name an EstatusDocumento constant.
		to.setEstatus(EstatusDocumento.valueOf(node.get("estatus").asText()));
		// An empty, null or absent fecha leaves the date unset; otherwise the text must be ISO local
		// date-time such as 2024-01-31T10:15:00, or parse throws.
		if (node.get("fecha") != null && !node.get("fecha").isNull() && node.get("fecha").asText() != null && node.get("fecha").asText().length() > 0) {
			to.setFecha(LocalDateTime.parse(node.get("fecha").asText()));
		}
		// An absent folio defaults to "0"; any present value, JSON null included, is stored
		// through asText().
		if (node.get("folio") != null)
			to.setFolio(node.get("folio").asText());
		else
			to.setFolio("0");
		if (node.has("idRegimen"))
			to.setIdRegimen(Integer.valueOf(node.get("idRegimen").asInt()));
		if (node.has("codigoUso"))
			to.setCodigoUso(node.get("codigoUso").asText());
		if (node.has("descuentoPoliticas"))
			to.setDescuentoPoliticas(node.get("descuentoPoliticas").decimalValue());
		// A JSON null explicitly clears the exchange rate, while an absent key leaves it as the
		// constructor set it.
		if (node.has("tipoCambio")) {
			if (node.get("tipoCambio").asText().equals("null")) {
				to.setTipoCambio(null);
			} else {
				to.setTipoCambio(node.get("tipoCambio").decimalValue());
			}
		}
        // Each complemento block below follows the same pattern: skip when absent or null,
        // otherwise bind the object subtree to its VO class.
        if (node.has("ineComplementoVO") && !node.get("ineComplementoVO").asText().equals("null")) {
        	JsonParser parserM = node.get("ineComplementoVO").traverse();
    		parserM.nextToken();
            to.setIneComplementoVO(ctxt.readValue(parserM, INEComplementoVO.class));
        }
        if (node.has("donatariaComplementoVO") && !node.get("donatariaComplementoVO").asText().equals("null")) {
        	JsonParser parserM = node.get("donatariaComplementoVO").traverse();
    		parserM.nextToken();
            to.setDonatariaComplementoVO(ctxt.readValue(parserM, DonatariaComplementoVO.class));
        }
        if (node.has("construccionComplementoVO") && !node.get("construccionComplementoVO").asText().equals("null")) {
        	JsonParser parserM = node.get("construccionComplementoVO").traverse();
    		parserM.nextToken();
            to.setConstruccionComplementoVO(ctxt.readValue(parserM, ConstruccionComplementoVO.class));
        }
        if (node.has("vehiculoUsadoComplementoVO") && !node.get("vehiculoUsadoComplementoVO").asText().equals("null")) {
        	JsonParser parserM = node.get("vehiculoUsadoComplementoVO").traverse();
    		parserM.nextToken();
            to.setVehiculoUsadoComplementoVO(ctxt.readValue(parserM, VehiculoUsadoComplementoVO.class));
        }
        if (node.has("comercioExterior") && !node.get("comercioExterior").asText().equals("null")) {
        	JsonParser parserM = node.get("comercioExterior").traverse();
    		parserM.nextToken();
            // The key comercioExterior maps to the 1.1 complemento class; version 2.0 has its own
            // key, comercioExterior20, further down.
            to.setComercioExterior(ctxt.readValue(parserM, ComercioExterior11ComplementoVO.class));
        }
        if (node.has("infoCartaPorte") && !node.get("infoCartaPorte").asText().equals("null")) {
        	JsonParser parserM = node.get("infoCartaPorte").traverse();
    		parserM.nextToken();
            to.setInfoCartaPorte(ctxt.readValue(parserM, InfoCartaPorteDTO.class));
        }
        if (node.has("cartaPorteComplementoVO") && !node.get("cartaPorteComplementoVO").asText().equals("null")) {
        	JsonParser parserM = node.get("cartaPorteComplementoVO").traverse();
    		parserM.nextToken();
            to.setCartaPorteComplementoVO(ctxt.readValue(parserM, CartaPorteComplementoVO.class));
        }        
        if (node.has("cartaPorte20ComplementoVO") && !node.get("cartaPorte20ComplementoVO").asText().equals("null")) {
        	JsonParser parserM = node.get("cartaPorte20ComplementoVO").traverse();
    		parserM.nextToken();
            to.setCartaPorte20ComplementoVO(ctxt.readValue(parserM, CartaPorte20ComplementoVO.class));
        }
        if (node.has("cartaPorte30ComplementoVO") && !node.get("cartaPorte30ComplementoVO").asText().equals("null")) {
        	JsonParser parserM = node.get("cartaPorte30ComplementoVO").traverse();
    		parserM.nextToken();
            to.setCartaPorte30ComplementoVO(ctxt.readValue(parserM, CartaPorte30ComplementoVO.class));
        }
        if (node.has("cartaPorte31ComplementoVO") && !node.get("cartaPorte31ComplementoVO").asText().equals("null")) {
        	JsonParser parserM = node.get("cartaPorte31ComplementoVO").traverse();
    		parserM.nextToken();
            to.setCartaPorte31ComplementoVO(ctxt.readValue(parserM, CartaPorte31ComplementoVO.class));
        }
        if (node.has("comercioExterior20") && !node.get("comercioExterior20").asText().equals("null")) {
        	JsonParser parserM = node.get("comercioExterior20").traverse();
    		parserM.nextToken();
            to.setComercioExterior20(ctxt.readValue(parserM, ComercioExterior20ComplementoVO.class));
        }
        
        if (node.has("compensaciones")) {
			JsonParser parserMp = node.get("compensaciones").traverse();
			parserMp.nextValue();
			// The element type is given explicitly so each entry becomes a CompensacionVO.
			to.setCompensaciones((List<CompensacionVO>) ctxt.readValue(parserMp, ctxt.getTypeFactory().constructCollectionType(List.class, CompensacionVO.class)));
		}
        
		if (node.has("referencias")) {
			JsonParser parserMp = node.get("referencias").traverse();
			parserMp.nextValue();
			to.setReferencias((List<ReferenciaDocumentoVO>) ctxt.readValue(parserMp, ctxt.getTypeFactory().constructCollectionType(List.class, ReferenciaDocumentoVO.class)));
		}
		if (node.has("informacionGlobal")) {
			JsonParser parserig = node.get("informacionGlobal").traverse();
			parserig.nextToken();
			to.setInformacionGlobal(ctxt.readValue(parserig, InformacionGlobal.class));
		}
		if (node.has("cfdiRelacionados")) {
			JsonParser parsercr = node.get("cfdiRelacionados").traverse();
			parsercr.nextToken();
			// Parsed into a typed list of CfdiRelacionado, separate from the cfdisRelacionados
			// text above.
			to.setCfdiRelacionados(ctxt.readValue(parsercr, ctxt.getTypeFactory().constructCollectionType(List.class, CfdiRelacionado.class)));
		}
		
		if (node.has("exportacion"))
			to.setExportacion(Exportacion.fromString(node.get("exportacion").asText()));
		
		if (node.has("regimenCliente") && !node.get("regimenCliente").asText().equals("null"))
			to.setRegimenCliente(node.get("regimenCliente").asText());
		
		// The items come from the key partidas; a JSON null here iterates as empty and still sets
		// an empty list.
		JsonNode childNodes = node.get("partidas");
		if (childNodes != null) {
			List<ConceptoCapturaVO> children = new ArrayList<ConceptoCapturaVO>();
			for (JsonNode childNode : childNodes) {
				JsonParser parserP = childNode.traverse();
				parserP.nextToken();
				// Each item is bound separately, so the deserializer registered for
				// ConceptoCapturaVO handles it.
				ConceptoCapturaVO child = ctxt.readValue(parserP, ConceptoCapturaVO.class);
				children.add(child);
			}
			to.setConceptos(children);
		}
		
		if (node.has("infoExtra")) {
			// Each key must be the name of an InfoExtraDocumento constant; every value is stored
			// as text in the map returned by getInfoExtra().
			Iterator<Map.Entry<String, JsonNode>> childs = node.get("infoExtra").fields();
			while(childs.hasNext()) {
				Map.Entry<String, JsonNode> entry = childs.next();
				to.getInfoExtra().put(InfoExtraDocumento.valueOf(entry.getKey()), entry.getValue().asText());
			}
		}
		// Runs last so that the partidas, discounts and exchange rate read above are all in place
		// before totals are derived.
		to.recalcularTotalesBasePartidas();
		
		return to;
    }
}
