package com.obvivia.facturable.fx.utilis;

import javafx.util.StringConverter;

/**
 * Shows an integer property as text; text that is not a whole number reads as 0.
 */
public class IntegerConverter extends StringConverter<Number> {

	@Override
	public String toString(Number object) {
		return object == null ? "" : String.valueOf(object.intValue());
	}

	@Override
	public Number fromString(String string) {
		try {
			return Integer.valueOf(string.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}
}
