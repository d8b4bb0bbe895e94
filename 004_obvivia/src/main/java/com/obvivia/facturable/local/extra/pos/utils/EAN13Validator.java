/*
 * Validates a 13-character code by the EAN-13 checksum: even-index digits weigh 1, odd-index
 * digits weigh 3, and the sum must be a multiple of 10.
 */
package com.obvivia.facturable.local.extra.pos.utils;

import java.util.stream.IntStream;

public class EAN13Validator {

	public static boolean isCodeValid(String code) {
		return code.length()==13 &&
			IntStream.range(0, code.length())
	        .map(x -> { int i = Character.getNumericValue(code.charAt(x)); return (x % 2 == 0) ? i : i * 3; })
	        .sum() % 10 == 0;
	}
}
