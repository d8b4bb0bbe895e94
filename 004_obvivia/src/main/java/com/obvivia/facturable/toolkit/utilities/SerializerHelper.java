package com.obvivia.facturable.toolkit.utilities;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.UncheckedIOException;
import java.text.DateFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JSON conversion with Jackson. "Simple" keeps Jackson's defaults (plus java.time); "WithIgnore"
 * skips properties the target class does not know. Failures surface as UncheckedIOException.
 */
public class SerializerHelper {

    private SerializerHelper() {
    }

    /**
     * A new mapper is built on every call, so the DateFormat given affects only that call.
     */
    private static ObjectMapper simple(DateFormat format) {
        ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());
        // Dates are written as text rather than numbers or arrays.
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        if (format != null) {
            // The format applies to java.util.Date and Calendar values.
            mapper.setDateFormat(format);
        }
        return mapper;
    }

    private static ObjectMapper withIgnore(DateFormat format) {
        ObjectMapper mapper = simple(format);
        // Unknown or ignored JSON properties are skipped instead of failing, and a bean with no
        // properties serializes as {} instead of throwing.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        return mapper;
    }

    private static String write(ObjectMapper mapper, Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static <T> T read(ObjectMapper mapper, String json, JavaType type) {
        // Only null short-cuts to null; empty text reaches Jackson and fails as
        // UncheckedIOException.
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String serializeSimple(Object object) {
        return write(simple(null), object);
    }

    public static String serializeSimple(Object object, DateFormat format) {
        return write(simple(format), object);
    }

    public static String serializeWithIgnore(Object object, DateFormat format) {
        return write(withIgnore(format), object);
    }

    public static <T> T desearlizeSimple(String json, Class<T> clazz) {
        return read(simple(null), json, TypeFactory.defaultInstance().constructType(clazz));
    }

    public static <T> T desearlizeSimple(String json, Class<T> clazz, DateFormat format) {
        return read(simple(format), json, TypeFactory.defaultInstance().constructType(clazz));
    }

    public static <T> T desearlizeWithIgnore(String json, Class<T> clazz) {
        return read(withIgnore(null), json, TypeFactory.defaultInstance().constructType(clazz));
    }

    public static <T> List<T> desearlizeListSimple(String json, Class<T> clazz) {
        return read(simple(null), json, TypeFactory.defaultInstance().constructCollectionType(List.class, clazz));
    }

    public static <K, V> Map<K, V> desearlizeMapSimple(String json, Class<K> key, Class<V> value) {
        // Map keys are converted from the JSON field names to K by Jackson's key deserializers.
        return read(simple(null), json, TypeFactory.defaultInstance().constructMapType(Map.class, key, value));
    }

    public static <K, V> Map<K, List<V>> desearlizeMapListSimple(String json, Class<K> key, Class<V> value) {
        TypeFactory tf = TypeFactory.defaultInstance();
        return read(simple(null), json, tf.constructMapType(Map.class, tf.constructType(key), tf.constructCollectionType(List.class, value)));
    }

    public static <K, V> Map<K, Set<V>> desearlizeMapSetSimple(String json, Class<K> key, Class<V> value) {
        TypeFactory tf = TypeFactory.defaultInstance();
        // Repeated values in a JSON array collapse into one element of the Set.
        return read(simple(null), json, tf.constructMapType(Map.class, tf.constructType(key), tf.constructCollectionType(Set.class, value)));
    }
}
