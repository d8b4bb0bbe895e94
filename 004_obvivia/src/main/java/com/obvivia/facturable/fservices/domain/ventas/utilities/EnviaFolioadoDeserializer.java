/*
 * Builds an EnviaFoliado from JSON by reading the whole object into a tree and handling four
 * optional keys. "foliado" becomes an anonymous Foliado that holds the folio, date text and id.
 * "formato" and "emails" go to the context's deserializers. Each field of "parametros" becomes a
 * map entry whose key is the FormatosEmail.FormatoParametro constant named by that field. Missing
 * keys leave the matching field untouched.
 */
package com.obvivia.facturable.fservices.domain.ventas.utilities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.fservices.domain.ventas.EnviaFoliado;
import com.obvivia.facturable.toolkit.to.Foliado;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EnviaFolioadoDeserializer extends JsonDeserializer<EnviaFoliado> {

  public EnviaFolioadoDeserializer() {
    super();
  }

  @Override
  public EnviaFoliado deserialize(JsonParser parser, DeserializationContext ctxt)
      throws IOException {

    ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
    JsonNode node = objectMapper.readTree(parser);

    EnviaFoliado to = new EnviaFoliado();
    if (node.has("foliado")) {
      JsonParser parserM = node.get("foliado").traverse();
      parserM.nextToken();
      // The sub-object must contain "folio", "fecha" and "id"; get returns null for a missing key,
      // and the following call then throws.
      JsonNode nodeF = objectMapper.readTree(parserM);
      final String fol = nodeF.get("folio").asText();
      final String fec = nodeF.get("fecha").asText();
      // The values are copied into final locals so the anonymous class below can capture them.
      final long id = nodeF.get("id").asLong();
      to.setFoliado(new Foliado() {
        @Override
        public long getId() {
          return id;
        }

        @Override
        public String getFolio() {
          return fol;
        }

        @Override
        public LocalDateTime getFecha() {
          // The date text is parsed on every call, not during deserialization, so an invalid date
          // fails only when getFecha is called.
          return LocalDateTime.parse(fec);
        }
      }
      );
    }

    if (node.has("formato")) {
      JsonParser parserM = node.get("formato").traverse();
      // A parser from traverse() is not yet on any token, so it is moved to the value's first
      // token before readValue.
      parserM.nextToken();
      to.setFormato(ctxt.readValue(parserM, FormatosEmail.class));
    }

    if (node.has("emails")) {
      JsonParser parserMp = node.get("emails").traverse();
      // nextValue puts the fresh parser on the array's start token, as readValue needs, and the
      // array is read as a List of String.
      parserMp.nextValue();
      to.setEmails(ctxt.readValue(parserMp, ctxt.getTypeFactory().constructCollectionType(List.class, String.class)));
    }

    if (node.has("parametros")) {
      Iterator<Map.Entry<String, JsonNode>> childs = node.get("parametros").fields();
      while (childs.hasNext()) {
        Map.Entry<String, JsonNode> entry = childs.next();
        // valueOf needs the JSON key to match a constant name exactly, including case, and throws
        // IllegalArgumentException otherwise; each value is stored as its text.
        to.getParametros().put(FormatosEmail.FormatoParametro.valueOf(entry.getKey()), entry.getValue().asText());
      }
    }

    return to;
  }
}
