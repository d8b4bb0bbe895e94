package com.obvivia.facturable.fx.utilis;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders texts with numbers by the value of the numbers: "A2" before "A10".
 */
public class AlphanumericComparator implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		if (a == null || b == null) {
			// Nulls sort first; two nulls are equal.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length()) {
			char ca = a.charAt(i);
			char cb = b.charAt(j);
			// Runs of digits are compared as numbers of any length, with no overflow. "A01" and
			// "A1" compare equal, because 01 equals 1 and nothing follows.
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int si = i;
				int sj = j;
				while (i < a.length() && Character.isDigit(a.charAt(i))) {
					i++;
				}
				while (j < b.length() && Character.isDigit(b.charAt(j))) {
					j++;
				}
				int c = new BigInteger(a.substring(si, i)).compareTo(new BigInteger(b.substring(sj, j)));
				if (c != 0) {
					return c;
				}
			} else {
				// Letters are compared without case.
				int c = Character.compare(Character.toLowerCase(ca), Character.toLowerCase(cb));
				if (c != 0) {
					return c;
				}
				i++;
				j++;
			}
		}
		// When one text is a prefix of the other, the shorter sorts first: "A1" before "A1b".
		return (a.length() - i) - (b.length() - j);
	}
}
