package com.obvivia.facturable.toolkit.utilities;

import java.security.SecureRandom;

/**
 * Generador de Cadenas
 *
 */
public class StringGenerator {

	/**
	 * Sixty-six symbols; the "+" and "." characters may need escaping where the output is used.
	 */
	private static final String FULL_CHARSET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_+.-";

	/**
	 * Vowels and A, E, I, O, U are left out along with symbols, so easily confused letters and
	 * accidental words are avoided.
	 */
	private static final String NO_SYM_CHARSET = "0123456789BCDFGHJKLMNPQRSTVWXYZ";

	/**
	 * Get String Random
	 *
	 * @return the random string
	 */
	public String getRandomString() {
		// The default length is 8 characters.
		return getRandomString(8);
	}

	/**
	 * Get String Random
	 *
	 * @param length
	 *            the length
	 * @return the random string
	 */
	public String getRandomString(int length) {
		// A new SecureRandom is created on each call.
		SecureRandom passRandom = new SecureRandom();
		StringBuffer password = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int pos = passRandom.nextInt(FULL_CHARSET.length());
			password.append(FULL_CHARSET.charAt(pos));
		}
		return password.toString();
	}
	
	/**
	 * Genera cadena entendible para el usuario a transcribir precisamente.
	 * Solo usa dígitos y consonantes mayúsculas, sin símbolos ni vocales. 
	 *
	 * @param length
	 * @return String
	 */
	public String getRandomStringFriendly(int length) {
		SecureRandom passRandom = new SecureRandom();
		StringBuffer password = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int pos = passRandom.nextInt(NO_SYM_CHARSET.length());
			password.append(NO_SYM_CHARSET.charAt(pos));
		}
		return password.toString();
	}

}
