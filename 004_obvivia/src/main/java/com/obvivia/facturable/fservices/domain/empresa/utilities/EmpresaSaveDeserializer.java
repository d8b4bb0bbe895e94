package com.obvivia.facturable.fservices.domain.empresa.utilities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fservices.domain.empresa.EmpresaSave;

import java.io.IOException;
import java.util.List;

/**
 * Jackson deserializer para generar el DTO EmpresaSave.
 * Los campos que podemos utilizar son:
 * <ul>
 *     <li>{@link EmpresaTO} entidad <i>Datos generales del proveedor</i></li>
 *     <li>List &lt;{@link CuentaPagoTO}&gt; cuentas  <i>cuentas de pago del proveedor</i></li>
 *     <li>List &lt;{@link ContactoTO}&gt; contactos    <i>Contactos de la empresa</i></li>
 *     <li>{@link EmpresaParametrosTO} empresaParametro        <i>Configuración avanzada de la empresa seleccionada</i></li>
 *     <li>List &lt;{@link RegimenFiscalTO}&gt; regimenes    <i>Regimenes fiscales seleccionados para la empresa seleccionada</i></li>
 * </ul>
 */
public class EmpresaSaveDeserializer extends JsonDeserializer<EmpresaSave> {
    /**
     * @see JsonDeserializer#deserialize(JsonParser, DeserializationContext)
     */
    @Override
    public EmpresaSave deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
        // The parser's codec is cast to ObjectMapper, so this deserializer only works when
        // registered through an ObjectMapper; any other codec fails the cast.
        ObjectMapper objectMapper = (ObjectMapper) parser.getCodec();
        JsonNode node = objectMapper.readTree(parser);

        EmpresaSave to = new EmpresaSave();

        // Each key is optional, and a missing key leaves that field null in the result rather than
        // an empty object or list.
        if (node.has("entidad")) {
            // traverse() gives a parser that sits before the first token, and ctxt.readValue needs
            // it placed on the value's start token, so the token has to be advanced first.
            JsonParser parserM = node.get("entidad").traverse();
            parserM.nextToken();
            to.setEntidad(ctxt.readValue(parserM, EmpresaTO.class));
        }

        if (node.has("cuentas")) {
            JsonParser parserM = node.get("cuentas").traverse();
            // nextValue() moves onto the array's start token, the same as nextToken() would for a
            // subtree that has no field name.
            parserM.nextValue();
            // The list element type is built at runtime because generics are erased, and without
            // it the elements would come back as maps instead of CuentaPagoTO.
            to.setCuentas(ctxt.readValue(parserM, ctxt.getTypeFactory().constructCollectionType(List.class, CuentaPagoTO.class)));
        }

        if (node.has("contactos")) {
            JsonParser parserM = node.get("contactos").traverse();
            parserM.nextValue();
            to.setContactos(ctxt.readValue(parserM, ctxt.getTypeFactory().constructCollectionType(List.class, ContactoTO.class)));
        }

        if (node.has("empresaParametro")) {
            JsonParser parserM = node.get("empresaParametro").traverse();
            parserM.nextToken();
            to.setEmpresaParametro(ctxt.readValue(parserM, EmpresaParametrosTO.class));
        }

        if (node.has("regimenes")) {
            JsonParser parserM = node.get("regimenes").traverse();
            parserM.nextValue();
            to.setRegimenes(ctxt.readValue(parserM, ctxt.getTypeFactory().constructCollectionType(List.class, RegimenFiscalTO.class)));
        }

        // Keys that are not listed here are ignored without any error.
        return to;
    }
}
