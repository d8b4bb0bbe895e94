/*
 * Reads a multiple-collection request from JSON by first loading the whole object into a tree and
 * then filling each field only if its key is present. The nested "vo" object goes to the context's
 * normal deserializer for PagoMultipleVO. The other fields are read as text. Missing keys leave
 * the fields as set by CobranzaMultipleVO's constructor.
 */
package com.obvivia.facturable.fservices.domain.ventas.utilities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaMultipleVO;

import java.io.IOException;

public class CobranzaMultipleVODeserializer extends JsonDeserializer<CobranzaMultipleVO> {

  public CobranzaMultipleVODeserializer() {
    super();
  }

  @Override
  public CobranzaMultipleVO deserialize(JsonParser parser, DeserializationContext ctxt)
      throws IOException {

    // The codec is cast to ObjectMapper, so the parser must have been created by an ObjectMapper.
    ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
    JsonNode node = objectMapper.readTree(parser);

    CobranzaMultipleVO to = new CobranzaMultipleVO();
    if (node.has("vo")) {
      JsonParser parserM = node.get("vo").traverse();
      // A parser from traverse() is not yet on any token, so it is moved to the object's start
      // before readValue.
      parserM.nextToken();
      to.setVo(ctxt.readValue(parserM, PagoMultipleVO.class));
    }

    if (node.has("rfc")) {
      // asText on a JSON null gives the text "null", not a Java null.
      to.setRfc(node.get("rfc").asText());
    }

    if (node.has("razonSocial")) {
      to.setRazonSocial(node.get("razonSocial").asText());
    }

    if (node.has("regimen")) {
      to.setRegimen(node.get("regimen").asText());
    }

    if (node.has("codigoPostal")) {
      to.setCodigoPostal(node.get("codigoPostal").asText());
    }

    return to;
  }
}
