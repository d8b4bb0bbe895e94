/*
 * Comparators for strings, each of which parses both strings on every comparison to sort text as
 * money, integers, number-plus-letter codes or ISO dates. Except for ALPA_NUMERIC, text in another
 * form throws from the parser.
 */
package com.obvivia.facturable.fx.utilis;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum Comparators {

	/**
	 * Strips "$" and "," before parsing, so "$1,234.50" compares as 1234.50.
	 */
	CURRENCY(Comparator.comparing(o -> new BigDecimal(o.replace("$", "").replace(",", "")))),
	NUMERIC(Comparator.comparing(Integer::new)),
	ALPA_NUMERIC(new Comparator<String>() {
		private int getSortOrder(String s) {
			Matcher m = Comparators.alpaNumericPattern.matcher(s);
			if (!m.matches())
				return 0;
			// Packs the number above the letter. For example, "12b" gives 12<<8 | 98 = 3170, which
			// sorts after "12" (3072) and before "13" (3328). Text that doesn't match sorts as 0.
			int major = Integer.parseInt(m.group(1));
			int minor = m.group(2).isEmpty() ? 0 : m.group(2).charAt(0);
			return major << 8 | minor;
		}

		public int compare(String s1, String s2) {
			return getSortOrder(s1) - getSortOrder(s2);
		}
	}),
	DATE(Comparator.comparing((val) -> LocalDate.parse(val))),
	DATE_TIME(Comparator.comparing((val) -> LocalDateTime.parse(val)));

	private final Comparator<String> comparator;
	private final static Pattern alpaNumericPattern = Pattern.compile("^([0-9]+)([a-z]?)$");
	
	private Comparators(Comparator<String> comparator) {
		this.comparator = comparator;
	}
	
	public Comparator<String> getComparator() {
		return comparator;
	}

}
