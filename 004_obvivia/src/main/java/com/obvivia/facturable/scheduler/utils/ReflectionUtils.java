package com.obvivia.facturable.scheduler.utils;

import java.lang.reflect.Array;
import java.util.Map;

/**
 * Class of a type name as written in a task: a primitive ("int"), a class name, or either with
 * "[]" for an array.
 */
public final class ReflectionUtils {

    private static final Map<String, Class<?>> PRIMITIVES = Map.of(
            "boolean", boolean.class, "byte", byte.class, "char", char.class, "short", short.class,
            "int", int.class, "long", long.class, "float", float.class, "double", double.class);

    private ReflectionUtils() {
    }

    /**
     * Strips one "[]" per level and recurses. For example, "int[][]" gives int[][].class. Spaces
     * around each part are trimmed. Unknown names throw ClassNotFoundException.
     */
    public static Class<?> parseType(String name) throws ClassNotFoundException {
        String type = name.trim();
        if (type.endsWith("[]")) {
            return Array.newInstance(parseType(type.substring(0, type.length() - 2)), 0).getClass();
        }
        Class<?> primitive = PRIMITIVES.get(type);
        // Initializes the class it loads, and uses this class's loader.
        return primitive != null ? primitive : Class.forName(type, true, ReflectionUtils.class.getClassLoader());
    }
}
