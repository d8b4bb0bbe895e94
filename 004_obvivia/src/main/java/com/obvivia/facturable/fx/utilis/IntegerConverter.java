package com.obvivia.facturable.fx.utilis;

import javafx.util.StringConverter;

/**
 * Shows an integer property as text; text that is not a whole number reads as 0.
 */
public class IntegerConverter extends StringConverter<Number> {

	private final boolean zeroAsEmpty;

	public IntegerConverter() {
		this(false);
	}

	/**
	 * @param zeroAsEmpty when true a 0 shows as an empty field, so an optional number (a filter,
	 *                    a year) can be left blank.
	 */
	public IntegerConverter(boolean zeroAsEmpty) {
		this.zeroAsEmpty = zeroAsEmpty;
	}

	@Override
	public String toString(Number object) {
		// Null always shows as empty. With zeroAsEmpty, 0 shows as empty as well.
		if (object == null || (zeroAsEmpty && object.intValue() == 0)) {
			return "";
		}
		return String.valueOf(object.intValue());
	}

	@Override
	public Number fromString(String string) {
		try {
			// Null, blank or non-integer text and numbers outside int range all read as 0.
			return Integer.valueOf(string.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}
}
