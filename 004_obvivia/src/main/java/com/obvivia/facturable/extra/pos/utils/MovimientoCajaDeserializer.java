/*
 * Builds a MovimientoCaja from JSON by hand: the incoming object is read into a Jackson tree, and
 * each known field is copied only when its key is present, so absent keys leave the new object's
 * defaults in place.
 */
package com.obvivia.facturable.extra.pos.utils;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.RazonMovimientoCaja;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class MovimientoCajaDeserializer extends JsonDeserializer<MovimientoCaja> {

   @Override
   public MovimientoCaja deserialize(JsonParser parser, DeserializationContext ctxt)
         throws IOException, JacksonException {
      // The cast assumes the parser's codec is an ObjectMapper; with any other codec this throws
      // ClassCastException.
      ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
      JsonNode node = objectMapper.readTree(parser);
      MovimientoCaja to = new MovimientoCaja();
      if (node.has("id")) {
         to.setId(node.get("id").asInt());
      }
      if (node.has("cajaId")) {
         to.setCajaId(node.get("cajaId").asInt());
      }
      if (node.has("comentario")) {
         to.setComentario(node.get("comentario").asText());
      }
      if (node.has("razon")) {
         // valueOf accepts only the exact constant name; any other text throws
         // IllegalArgumentException.
         to.setRazon(RazonMovimientoCaja.valueOf(node.get("razon").asText()));
      }
      if (node.has("movimiento")) {
         // The amount is parsed from its text form, so both a quoted string and a JSON number are
         // accepted.
         to.setMovimiento(new BigDecimal(node.get("movimiento").asText()));
      }
      if (node.has("corteId")) {
         to.setCorteId(node.get("corteId").asInt());
      }
      if (node.has("userId")) {
         to.setUserId(node.get("userId").asInt());
      }
      // Unlike the other fields, fecha is skipped when missing, JSON null or empty; otherwise it
      // must be an ISO local date-time without offset, or parse throws DateTimeParseException.
      if (node.get("fecha") != null && !node.get("fecha").isNull()
            && node.get("fecha").asText() != null
            && node.get("fecha").asText().length() > 0) {
         to.setFecha(LocalDateTime.parse(node.get("fecha").asText()));
      }

      return to;
   }
}
