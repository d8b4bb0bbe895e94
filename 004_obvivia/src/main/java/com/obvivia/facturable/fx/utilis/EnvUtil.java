package com.obvivia.facturable.fx.utilis;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Access to the process environment as a map that can be changed, so later getenv calls see the
 * change. Needs java.base/java.util opened to this code on newer JVMs; otherwise it throws.
 */
public final class EnvUtil {

	private EnvUtil() {
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> getModifiableEnvironment() throws ReflectiveOperationException {
		Map<String, String> env = System.getenv();
		// Reads the private field "m" of the map System.getenv returns. A JVM whose class lacks
		// that field throws NoSuchFieldException.
		Field field = env.getClass().getDeclaredField("m");
		field.setAccessible(true);
		return (Map<String, String>) field.get(env);
	}
}
