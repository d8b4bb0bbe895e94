/*
 * Turns a JSON object into a FiltroAuditoriaVO by reading it as a tree and copying only the keys
 * present, converting numbers, ISO dates and enum names along the way.
 */
package com.obvivia.facturable.fservices.domain.empresa.utilities;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.toolkit.auditoria.FiltroAuditoriaVO;

import java.io.IOException;
import java.time.LocalDate;

public class FiltroAuditoriaVODeserializer extends JsonDeserializer<FiltroAuditoriaVO> {

    @Override
    public FiltroAuditoriaVO deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JacksonException {
        ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
        JsonNode node = objectMapper.readTree(parser);

        FiltroAuditoriaVO filtroAuditoriaVO = new FiltroAuditoriaVO();
        if(node.has("idUsuario")) {
            // asInt yields 0 rather than failing when the value is not numeric.
            filtroAuditoriaVO.setIdUsuario(node.get("idUsuario").asInt());
        }
        if(node.has("accion")) {
            filtroAuditoriaVO.setAccion(node.get("accion").asInt());
        }
        if(node.has("fechaInicial")) {
            // The text must be ISO yyyy-MM-dd; anything else throws DateTimeParseException and
            // aborts the whole read.
            filtroAuditoriaVO.setFechaInicial(LocalDate.parse(node.get("fechaInicial").asText()));
        }
        if(node.has("fechaFinal")) {
            filtroAuditoriaVO.setFechaFinal(LocalDate.parse(node.get("fechaFinal").asText()));
        }
        if(node.has("modulo")) {
            // valueOf needs the exact constant name, case included, or it throws
            // IllegalArgumentException.
            filtroAuditoriaVO.setModulo(Modulo.valueOf(node.get("modulo").asText()));
        }
        // This step must follow the modulo step, because getModulo only reflects the JSON after
        // it; a submodulo sent without a modulo is dropped.
        if(node.has("submodulo") && filtroAuditoriaVO.getModulo() != null) {
            filtroAuditoriaVO.setSubmodulo(Submodulo.valueOf(node.get("submodulo").asText()));
        }

        return filtroAuditoriaVO;
    }
}
