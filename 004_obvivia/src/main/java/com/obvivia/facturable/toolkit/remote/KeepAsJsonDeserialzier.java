package com.obvivia.facturable.toolkit.remote;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * Reads any JSON value (object, array, scalar) and keeps it as its JSON text.
 */
public class KeepAsJsonDeserialzier extends JsonDeserializer<String> {

  @Override
  public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
    // Reads the whole value, leaving the parser past it. toString writes compact JSON, so the
    // input's spacing is not kept.
    JsonNode node = p.getCodec().readTree(p);
    return node.toString();
  }
}
