package com.obvivia.facturable.toolkit.validators;

import java.util.regex.Pattern;

/**
 * Formats the SAT asks of identifiers and amounts (RFC, CURP, NSS, payroll keys and concepts,
 * exchange rate).
 */
public final class PatternValidator {

	/**
	 * Natural persons have four letters before the date, companies three; both end with two
	 * letters or digits and a digit or A.
	 */
	public static final String RFC_PERSONA_FISICA = "[A-Z&Ñ]{4}[0-9]{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])[A-Z0-9]{2}[0-9A]";
	public static final String RFC_PERSONA_MORAL = "[A-Z&Ñ]{3}[0-9]{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])[A-Z0-9]{2}[0-9A]";
	public static final String CURP = "[A-Z][AEIOUX][A-Z]{2}[0-9]{2}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[HM][A-Z]{2}[B-DF-HJ-NP-TV-Z]{3}[0-9A-Z][0-9]";
	public static final String NSS = "[0-9]{11}";
	public static final String CLAVE_DEFAULT = "[^|]{3,15}";
	public static final String CONCEPTO_DEFAULT = "[^|]{1,100}";
	/**
	 * Up to 18 integer digits and up to 6 decimals, with no sign: "17.5" passes, while ".5" and
	 * "17." do not.
	 */
	public static final String TIPO_CAMBIO = "[0-9]{1,18}(\\.[0-9]{1,6})?";

	private PatternValidator() {
	}

	/** Whether the whole value matches the pattern; a null value does not. */
	public static boolean validatePattern(String value, String pattern) {
		// Pattern.matches requires the whole value to match, which is why the constants carry no
		// anchors; the pattern is compiled on every call.
		return value != null && Pattern.matches(pattern, value);
	}

	/** RFC of a natural person (personaFisica) or of a company. */
	public static boolean validaRFC(String rfc, boolean personaFisica) {
		return validatePattern(rfc, personaFisica ? RFC_PERSONA_FISICA : RFC_PERSONA_MORAL);
	}

	public static boolean validaCURP(String curp) {
		return validatePattern(curp, CURP);
	}

	public static boolean validaNSS(String nss) {
		return validatePattern(nss, NSS);
	}

	public static boolean validaClave(String clave) {
		return validatePattern(clave, CLAVE_DEFAULT);
	}

	public static boolean validaConcepto(String concepto) {
		return validatePattern(concepto, CONCEPTO_DEFAULT);
	}
}
