/*
 * Rebuilds an OrdenCompraTO from JSON by reading the whole object as a tree and copying fields one
 * by one. Required fields are read without checks, and optional text and decimal fields are copied
 * only when their key is present. The nested currency and line objects go back to the
 * deserialization context, so their own mappings apply. Parsed lines are attached at the end
 * through addPartidasSinRecalculo.
 */
package com.obvivia.facturable.inventarios.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class OrdenCompraDeserializer extends JsonDeserializer<OrdenCompraTO> {
    public OrdenCompraDeserializer() {
    }

    @Override
    public OrdenCompraTO deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        OrdenCompraTO to = new OrdenCompraTO();

        // The cast fails unless the parser's codec is an ObjectMapper.
        ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
        JsonNode node = objectMapper.readTree(parser);
        // idOrdenCompra, idProveedor, proveedor, estatus, fecha and folio must be present. For a
        // missing key, node.get returns null and the call on it throws NullPointerException.
        to.setIdOrdenCompra(node.get("idOrdenCompra").asInt());
        to.setIdProveedor(node.get("idProveedor").asInt());
        to.setProveedor(node.get("proveedor").asText());
        // The text must match an EstatusDocumentoAdmin constant name exactly, or valueOf throws
        // IllegalArgumentException.
        to.setEstatus(EstatusDocumentoAdmin.valueOf(node.get("estatus").asText()));

        if (node.has("comentarios")) {
            to.setComentarios(node.get("comentarios").asText());
        }

        if (node.has("referencia")) {
            to.setReferencia(node.get("referencia").asText());
        }

        if (node.has("busqueda")) {
            to.setBusqueda(node.get("busqueda").asText());
        }
        // Expects ISO-8601 local date-time text without an offset; anything else throws
        // DateTimeParseException.
        to.setFecha(LocalDateTime.parse(node.get("fecha").asText()));
        to.setFolio(node.get("folio").asText());

        // If the key is present but the value is not numeric, decimalValue returns zero instead of
        // failing.
        if (node.has("descuentoManual")) {
            to.setDescuentoManual(node.get("descuentoManual").decimalValue());
        }
        if (node.has("descuentoPoliticas")) {
            to.setDescuentoPoliticas(node.get("descuentoPoliticas").decimalValue());
        }

        if (node.has("moneda")) {
            // A new parser over a subtree starts before its first token. nextToken moves it onto
            // the object start that readValue expects.
            JsonParser parserM = node.get("moneda").traverse();
            parserM.nextToken();
            to.setMoneda(ctxt.readValue(parserM, MonedaTO.class));
        }

        if (node.has("tipoCambio")) {
            to.setTipoCambio(node.get("tipoCambio").decimalValue());
        }

        // Without a partidas key the lines are left untouched. A present array is converted
        // element by element, in order, and handed over in a single call.
        JsonNode childNodes = node.get("partidas");
        if (childNodes != null) {
            List<OrdenCompraPartidaTO> children = new ArrayList<>();
            for (JsonNode childNode : childNodes) {
                JsonParser parserP = childNode.traverse();
                parserP.nextToken();
                OrdenCompraPartidaTO child = ctxt.readValue(parserP, OrdenCompraPartidaTO.class);
                children.add(child);
            }
            to.addPartidasSinRecalculo(children);
        }

        return to;
    }
}
