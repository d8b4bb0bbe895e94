/*
 * Maps each kind of extra document datum to a string key, a data-type tag and a function that
 * turns a value into its stored text. Callers look a constant up by key with fromString and then
 * call serialize, which applies that constant's function to the value. Every STRING, INT and BOOL
 * constant uses Object::toString, while JSON constants use SerializerHelper, a direct
 * ObjectMapper, or an FWrapperBuilder capped by JSON_LIMIT that falls back to SerializerHelper.
 * Each call of a mapper- or builder-based function creates its own ObjectMapper and builder, so
 * those objects are not reused between calls.
 */
package com.obvivia.facturable.comprobantes.cfdi.enums;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.toolkit.remote.FWrapperBuilder;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.Function;

public enum InfoExtraDocumento {
    /**
     * Object::toString turns an Integer 42 into "42" and Boolean.TRUE into "true"; a null value
     * throws NullPointerException because the method reference is invoked on the value itself.
     */
    ID_NOMINA( "idNomina", TipoDato.INT, Object::toString),
    NOMINA_ID_POLIZA("nom.idPoliza", TipoDato.INT, Object::toString),
    NOMINA_ID_POLIZA_EGRESO("nom.idPolizaEgreso", TipoDato.INT, Object::toString),
    /**
     * Only the limit is passed, so the builder uses its own mapper. On IOException or
     * StorageException the value is written by one-argument serializeSimple instead, so the caller
     * still gets text; any other exception escapes serialize.
     */
    FACTORAJE_VALORES("FACTORAJE.VALORES", TipoDato.JSON,
            (o) -> {
                FWrapperBuilder worker = new FWrapperBuilder(InfoExtraDocumento.JSON_LIMIT);
                try {
                    return worker.build(o, 0, 0).toJson();
                } catch (IOException | StorageException ex) {
                    return SerializerHelper.serializeSimple(o);
                }
            }),

    ORDEN_COMPRA("Documento.ordenCompra", TipoDato.STRING, Object::toString),
    TIPO_PAGO("Documento.tipoPago", TipoDato.STRING, Object::toString),
    CODIGO_CONFIRMACION("Documento.codigoConfirmacion", TipoDato.STRING, Object::toString),
    PAGADA("Documento.pagada", TipoDato.BOOL, Object::toString),
    CUENTA_PAGO_CLIENTE("Documento.idCPCliente", TipoDato.INT, Object::toString),
    CUENTA_PAGO_EMPRESA("Documento.idCPEmpresa", TipoDato.INT, Object::toString),
    USUARIO("Documento.usuario", TipoDato.STRING, Object::toString),
    ID_PAGO("Documento.idPago", TipoDato.INT, Object::toString),
    ID_DOCUMENTO_SUSTITUIDO("Documento.idDocumentoSustituido", TipoDato.INT, Object::toString),
    CFDIS_RELACIONADOS("Documento.cfdisRelacionados", TipoDato.STRING, Object::toString),
    TIPO_RELACION("Documento.tipoRelacion", TipoDato.STRING, Object::toString),
    RESIDENCIA_FISCAL("Documento.residenciaFiscal", TipoDato.STRING, Object::toString),
    NUM_REG_ID_TRIB("Documento.numRegIdTrib", TipoDato.STRING, Object::toString),

    /**
     * The one-argument serializeSimple is given no date format, unlike DONATARIA and the
     * builder-based entries, which pass one explicitly.
     */
    REPORTE_PRINCIPAL("reportePrincipal", TipoDato.JSON, SerializerHelper::serializeSimple),
    REPORTES("reportes", TipoDato.JSON, SerializerHelper::serializeSimple),

    ID_PAGO_MULTIPLE("Documento.idPagoMultiple", TipoDato.INT, Object::toString),
    CFDIS_RELACIONADOS_JSON("Documento.cfdisRelacionadosJson", TipoDato.JSON, SerializerHelper::serializeSimple),

    IEDU("complementoIEDU", TipoDato.JSON, SerializerHelper::serializeSimple),
    CARTA_PORTE_CARGA("CartaPorte.carga", TipoDato.JSON, SerializerHelper::serializeSimple),
    /**
     * Uses the two-argument overload so dates are written with FECHA_XML_CFDI rather than the
     * helper's default.
     */
    DONATARIA("Donataria", TipoDato.JSON, x -> SerializerHelper.serializeSimple(x, DateUtils.FECHA_XML_CFDI)),
    /**
     * This key and VEHICULO_USADO's contain accented letters; fromString uses equals, so a
     * caller's key must have exactly the same characters, including the same Unicode form of the
     * accent.
     */
    CONSTRUCCION("Construcción", TipoDato.JSON, SerializerHelper::serializeSimple),
    IMPUESTOS_LOCALES("ImpuestosLocales", TipoDato.JSON, SerializerHelper::serializeSimple),
    VEHICULO_USADO("VehículoUsado", TipoDato.JSON, SerializerHelper::serializeSimple),
    COMERCIO_EXTERIOR("ComercioExterior", TipoDato.JSON, SerializerHelper::serializeSimple),
    INE("INE", TipoDato.JSON, SerializerHelper::serializeSimple),
    DIVIDENDO("Dividendo", TipoDato.JSON, SerializerHelper::serializeSimple),
    /**
     * The only builder-based entry that uses READABLE_FORMAT, both on the mapper and in the
     * fallback; the others use FECHA_XML_CFDI.
     */
    NOMINA("Nomina", TipoDato.JSON, (o) -> {
        ObjectMapper mapper = new ObjectMapper();
        // These three DeserializationFeature settings govern reading with this mapper: unknown
        // enum names become null, and unknown or ignored properties are skipped instead of raising
        // an error.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // setDateFormat sets how java.util.Date values are formatted, and JavaTimeModule adds
        // handling of java.time types, which a plain ObjectMapper does not support natively.
        mapper.setDateFormat(DateUtils.READABLE_FORMAT).registerModule(new JavaTimeModule());
        // The configured mapper is handed to the builder together with the limit; a failure falls
        // back to serializeSimple with the same date format so both paths write dates alike.
        FWrapperBuilder worker = new FWrapperBuilder(mapper, InfoExtraDocumento.JSON_LIMIT);
        try {
            return worker.build(o, 0, 0).toJson();
        } catch (IOException | StorageException ex) {
            return SerializerHelper.serializeSimple(o, DateUtils.READABLE_FORMAT);
        }
    }),
    /**
     * Same configuration as NOMINA but with FECHA_XML_CFDI. The identical block is repeated in
     * CARTA_PORTE_20, PAGO_20, CARTA_PORTE_30, COMERCIO_EXTERIOR_20 and CARTA_PORTE_31, so a
     * change here does not carry over to them.
     */
    PAGO("Pagos", TipoDato.JSON, (o) -> {
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
        FWrapperBuilder worker = new FWrapperBuilder(mapper, InfoExtraDocumento.JSON_LIMIT);
        try {
            return worker.build(o, 0, 0).toJson();
        } catch (IOException | StorageException ex) {
            return SerializerHelper.serializeSimple(o, DateUtils.FECHA_XML_CFDI);
        }
    }),

    LEYENDA_FISCAL("LeyendaFiscal", TipoDato.JSON, SerializerHelper::serializeSimple),

    /**
     * Uses no builder and no mapper: the value goes straight to serializeSimple with
     * FECHA_XML_CFDI. Its key differs from CARTA_PORTE_CARGA's "CartaPorte.carga" in case, so
     * fromString keeps them apart.
     */
    CARTA_PORTE_COMPLEMENTO("cartaPorte.complemento", TipoDato.JSON, (o) -> SerializerHelper.serializeSimple(o, DateUtils.FECHA_XML_CFDI)),
    CARTA_PORTE_20_COMPLEMENTO( "cartaPorte20.complemento", TipoDato.JSON, (o) -> {
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
        FWrapperBuilder worker = new FWrapperBuilder(mapper, InfoExtraDocumento.JSON_LIMIT);
        try {
            return worker.build(o, 0, 0).toJson();
        } catch (IOException | StorageException ex) {
            return SerializerHelper.serializeSimple(o, DateUtils.FECHA_XML_CFDI);
        }
    }),

    DONATARIA_VERSION("Donataria.version", TipoDato.STRING, Object::toString),
    DONATARIA_NO_AUTORIZACION("Donataria.noAutorizacion", TipoDato.STRING, Object::toString),
    DONATARIA_FECHA_AUTORIZACION("Donataria.fechaAutorizacion", TipoDato.STRING, Object::toString),
    DONATARIA_LEYENDA("Donataria.leyenda", TipoDato.STRING, Object::toString),
    DIRECCION_ENTREGA("Documento.idDireccionEntrega", TipoDato.INT, Object::toString),
    OPERADOR("Documento.idOperador", TipoDato.INT, Object::toString),
    TRASPORTE("Documento.idTrasporte", TipoDato.INT, Object::toString),
    FLETE("Documento.idFlete", TipoDato.INT, Object::toString),
    EXPORTACION("cfdi40.exportacion", TipoDato.STRING, Object::toString),
    INFO_GLOBAL("cfdi40.informacionGlobal", TipoDato.JSON, SerializerHelper::serializeSimple),
    REGIMEN_CLIENTE("cfdi40.regimenCliente", TipoDato.STRING, Object::toString),
    PAGO_20("Pagos20", TipoDato.JSON, (o) -> {
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
        FWrapperBuilder worker = new FWrapperBuilder(mapper, InfoExtraDocumento.JSON_LIMIT);
        try {
            return worker.build(o, 0, 0).toJson();
        } catch (IOException | StorageException ex) {
            return SerializerHelper.serializeSimple(o, DateUtils.FECHA_XML_CFDI);
        }
    }),
    REVERTIR_SALIDA_INVENTARIO("revertir.salida.inventario", TipoDato.INT, Object::toString),

    /**
     * Writes with the configured mapper directly, without FWrapperBuilder, so JSON_LIMIT does not
     * apply here; a JsonProcessingException falls back to serializeSimple with FECHA_XML_CFDI.
     */
    ECC12("ecc12.complemento", TipoDato.JSON, (o) -> {
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
        try {
            return mapper.writeValueAsString(o);
        } catch (JsonProcessingException e) {
            return SerializerHelper.serializeSimple(o, DateUtils.FECHA_XML_CFDI);
        }
    }),
    /**
     * Plain serializeSimple like the other simple JSON entries; a runtime exception thrown by it
     * reaches the caller of serialize.
     */
    FACTURACION_RELACIONES("Documento.referenciaFacturacionJson", TipoDato.JSON, SerializerHelper::serializeSimple),
    CARTA_PORTE_30_COMPLEMENTO("cartaPorte30.complemento", TipoDato.JSON, (o) -> {
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
        FWrapperBuilder worker = new FWrapperBuilder(mapper, InfoExtraDocumento.JSON_LIMIT);
        try {
            return worker.build(o, 0, 0).toJson();
        } catch (IOException | StorageException ex) {
            return SerializerHelper.serializeSimple(o, DateUtils.FECHA_XML_CFDI);
        }
    }),
    COMERCIO_EXTERIOR_20("comercioExterior20.complemento", TipoDato.JSON, (o) -> {
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
        FWrapperBuilder worker = new FWrapperBuilder(mapper, InfoExtraDocumento.JSON_LIMIT);
        try {
            return worker.build(o, 0, 0).toJson();
        } catch (IOException | StorageException ex) {
            return SerializerHelper.serializeSimple(o, DateUtils.FECHA_XML_CFDI);
        }
    }),
    /**
     * Stored as a string through toString, like the other scalar keys.
     */
    TOKEN_TIMBRADO_ASINCRONO("token.timbrado.asincrono", TipoDato.STRING, Object::toString),
    CARTA_PORTE_31_COMPLEMENTO("cartaPorte31.complemento", TipoDato.JSON, (o) -> {
        ObjectMapper mapper = new ObjectMapper();
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
        FWrapperBuilder worker = new FWrapperBuilder(mapper, InfoExtraDocumento.JSON_LIMIT);
        try {
            return worker.build(o, 0, 0).toJson();
        } catch (IOException | StorageException ex) {
            return SerializerHelper.serializeSimple(o, DateUtils.FECHA_XML_CFDI);
        }
    });

    /**
     * The tag is only stored and returned by getTipo; it does not choose the serializer, which is
     * given separately to each constant.
     */
    public enum TipoDato {
        STRING, JSON, INT, BOOL
    }

    /**
     * Declared after the constants, so the lambdas refer to it as InfoExtraDocumento.JSON_LIMIT;
     * the qualified name avoids the restriction on using a static field by simple name before its
     * declaration. Being a compile-time constant, its value 40000 is inlined where used.
     */
    private final static int JSON_LIMIT = 40000;

    private final String parametro;
    private final TipoDato tipo;
    /**
     * Holds the per-constant conversion; the field and the serialize method share a name, which
     * Java allows because fields and methods have separate namespaces.
     */
    private final Function<Object, String> serialize;

    /**
     * Enum constructors are implicitly private and run once per constant during class
     * initialisation, so the three fields never change afterwards.
     */
    InfoExtraDocumento( String parametro, TipoDato tipo, Function<Object, String> serialize) {
        this.parametro = parametro;
        this.tipo = tipo;
        this.serialize = serialize;
    }

    public String getParametro() {
        return parametro;
    }

    public TipoDato getTipo() {
        return tipo;
    }

    /**
     * No null check is done here: with Object::toString a null argument throws
     * NullPointerException, and the other functions pass null on to their helpers.
     */
    public String serialize(Object obj) {
        return serialize.apply(obj);
    }

    /**
     * Scans the constants in declaration order and returns the first whose key equals the argument
     * exactly, so the match is case-sensitive. Example: "Documento.pagada" gives PAGADA,
     * "documento.pagada" gives null, and a null argument also gives null because equals(null) is
     * false. If two keys were equal, the one declared earlier would win.
     */
    public static InfoExtraDocumento fromString(String parametro) {
        return Arrays.stream(InfoExtraDocumento.values())
                .filter(x -> x.getParametro().equals(parametro))
                .findFirst().orElse(null);
    }

}
