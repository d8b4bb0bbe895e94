package com.obvivia.facturable.fx.ui.helpers;

import java.math.BigDecimal;

/**
 * A totals row under a report table: its title and one total per summed column.
 */
public class SumRow {

	private final String title;
	private final BigDecimal[] sums;

	public SumRow(String title, BigDecimal... sums) {
		this.title = title;
		// The array is kept as given, not copied, in the order of the summed columns.
		this.sums = sums;
	}

	public String getTitle() {
		return title;
	}

	public BigDecimal[] getSums() {
		return sums;
	}
}
