/*
 * Converts BigDecimal values to and from text for JavaFX controls. It prints with a DecimalFormat,
 * which is DECIMAL_FORMAT unless one is passed in, and parses with the BigDecimal string
 * constructor.
 */
package com.obvivia.facturable.fx.utilis;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import javafx.util.StringConverter;

public class BigDecimalConverter extends StringConverter<BigDecimal> {
	
	private final DecimalFormat format;

	public BigDecimalConverter() {
		format = Formatter.DECIMAL_FORMAT;
	}
	
	public BigDecimalConverter(DecimalFormat format) {
		this.format = format;
	}

	@Override
	public String toString(BigDecimal object) {
		if (object == null) {
			return "";
		}
		return format.format(object);
	}

	@Override
	public BigDecimal fromString(String string) {
		try {
			return new BigDecimal(string);
		} catch (NumberFormatException e) {
			// Text the constructor rejects, such as "1,5" or "$2", yields zero instead of an
			// error.
			return BigDecimal.ZERO;
		}
	}
	
}
