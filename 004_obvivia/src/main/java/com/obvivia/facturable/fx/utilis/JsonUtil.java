package com.obvivia.facturable.fx.utilis;

import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

/**
 * Reads JSON text into an object of the class given, ignoring properties the class lacks.
 */
public final class JsonUtil {

	private JsonUtil() {
	}

	public static <T> T getObject(String json, Class<T> clazz) {
		// Nothing is caught here; any failure is the one SerializerHelper gives.
		return SerializerHelper.desearlizeWithIgnore(json, clazz);
	}
}
