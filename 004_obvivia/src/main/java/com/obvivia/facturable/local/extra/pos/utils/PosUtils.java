/*
 * Two static helpers: one tests whether a BigDecimal holds a whole number, the other builds a
 * listener that filters text written into a string property.
 */
package com.obvivia.facturable.local.extra.pos.utils;

import java.math.BigDecimal;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class PosUtils {

	public static boolean isIntegerValue(BigDecimal bd) {
		// The cheap scale test runs before stripping; for example, 5.00 has scale 2 but strips to
		// 5 with scale 0, so it counts as whole.
		return bd.signum() == 0 || bd.scale() <= 0 || bd.stripTrailingZeros().scale() <= 0;
	}

	public static ChangeListener<String> OnlyDigitLetterDashStarListner() {
		return (ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
			// On any character outside the pattern, all but word characters and dots are dropped,
			// so "a*b#" becomes "ab".
			if (!newValue.matches("[\\w. *-]*")) {
				((StringProperty) (observable)).setValue(newValue.replaceAll( "[^\\w.]", ""));
	        }
		};
	}
}
