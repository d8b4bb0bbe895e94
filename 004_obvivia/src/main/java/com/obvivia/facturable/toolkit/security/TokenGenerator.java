/*
 * Makes random identifiers: a UUID, or the absolute value of a random UUID's upper 64 bits as
 * decimal text.
 */
package com.obvivia.facturable.toolkit.security;

import java.util.UUID;

public class TokenGenerator {

	public static UUID generarToken() {
		return UUID.randomUUID();
	}

	public static String generarUUID() {
		return String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
	}

}
