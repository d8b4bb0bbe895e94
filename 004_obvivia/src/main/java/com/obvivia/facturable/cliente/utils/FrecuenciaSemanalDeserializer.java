/*
 * Jackson deserializer that turns a JSON object into a FrecuenciaSemanal by passing the text of
 * its "clave" field to the String constructor.
 */
package com.obvivia.facturable.cliente.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;

import java.io.IOException;

public class FrecuenciaSemanalDeserializer extends JsonDeserializer<FrecuenciaSemanal> {

    @Override
    public FrecuenciaSemanal deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // Casting the codec requires the parser to have been created by an ObjectMapper; any other
        // codec throws ClassCastException.
        ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
        JsonNode node = objectMapper.readTree(parser);

        // A missing field, empty text or the text "null" (what asText gives for a JSON null) all
        // produce a frequency with no days selected.
        if (node == null || !node.has("clave")
                || node.get("clave").asText().isEmpty()
                || node.get("clave").asText().equals("null")) {
            return new FrecuenciaSemanal();
        } else {
            // Text of any length other than seven makes the constructor throw
            // IllegalArgumentException, which reaches the caller.
            String clave = node.get("clave").asText();
            return new FrecuenciaSemanal(clave);
        }
    }
}
