/*
 * Builds a PoliticasVentaParams from JSON by reading the whole object into a tree and then pulling
 * out each known field on its own. estrategiaVO must be present, while acumuladorPolitica,
 * politicas2, categoriasConPadre and politicasAplicables stay unset when their keys are absent.
 * Nested values are read through the DeserializationContext with generic types from its type
 * factory, so element types survive type erasure.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.comprobantesFiscales.vo.EstrategiaPoliticaVO;
import com.obvivia.facturable.empresa.enums.TipoAcumuladorPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class PoliticasVentaParamsDeserializer extends JsonDeserializer<PoliticasVentaParams> {

    @Override
    public PoliticasVentaParams deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JacksonException {

        // The codec is cast to ObjectMapper, so a parser whose codec is some other ObjectCodec
        // fails here with ClassCastException; a fresh mapper covers only the null case.
        ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();

        if (objectMapper == null) {
            objectMapper = new ObjectMapper();
        }

        JsonNode node = objectMapper.readTree(parser);

        PoliticasVentaParams to = new PoliticasVentaParams();

        // get returns null when estrategiaVO is missing, so traverse then throws
        // NullPointerException; the new parser starts before any token, and nextToken moves it
        // onto the value so readValue can consume it.
        JsonParser parserS = node.get("estrategiaVO").traverse();
        parserS.nextToken();
        to.setEstrategiaVO(ctxt.readValue(parserS, EstrategiaPoliticaVO.class));

        // valueOf needs the exact constant name, and any other text throws
        // IllegalArgumentException.
        if(node.has("acumuladorPolitica"))
            to.setAcumuladorPolitica(TipoAcumuladorPolitica.valueOf(node.get("acumuladorPolitica").asText()));

        // politicas2
        if (node.has("politicas2")) {
            JsonParser parsercr = node.get("politicas2").traverse();
            parsercr.nextValue();

            JavaType keyType = ctxt.getTypeFactory().constructType(String.class);
            // The value type is List<Integer>, so politicas2 is read as Map<String,
            // List<Integer>>, for example {"a":[1,2]}.
            JavaType subMap = ctxt.getTypeFactory().constructCollectionType(List.class, Integer.class);
            to.setPoliticas2(ctxt.readValue(parsercr, ctxt.getTypeFactory().constructMapType(Map.class, keyType, subMap)));
        }

        // categoriasConPadre
        if (node.has("categoriasConPadre")) {
            JsonParser parsercr = node.get("categoriasConPadre").traverse();
            parsercr.nextValue();

            to.setCategoriasConPadre(ctxt.readValue(parsercr,ctxt.getTypeFactory().constructMapType(Map.class, String.class, String.class)));
        }

        // politicasAplicables
        if (node.has("politicasAplicables")) {
            JsonParser parsercr = node.get("politicasAplicables").traverse();
            parsercr.nextValue();
            // JSON object keys are strings, so each key is converted to an Integer key, for
            // example "7" becomes 7.
            to.setPoliticasAplicables(ctxt.readValue(parsercr,ctxt.getTypeFactory().constructMapType(Map.class, Integer.class, PoliticaTO.class)));
        }

        return to;
    }

}
