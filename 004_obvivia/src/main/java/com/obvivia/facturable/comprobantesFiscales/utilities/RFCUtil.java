package com.obvivia.facturable.comprobantesFiscales.utilities;

public class RFCUtil {

	/**
	 * Only the length tells the two kinds apart: 12 characters for a moral person, 13 for a
	 * physical one; any other length is neither.
	 */
	final static int TAMANIO_RFC_PERSONA_MORAL = 12;
	final static int TAMANIO_RFC_PERSONA_FISICA = 13;

	/**
	 * Valida si el rfc es de una persona fisica
	 * @param rfc
	 * @return boolean
	 */
	public static Boolean isPersonaFisica(String rfc) {
		// A null rfc throws NullPointerException; the text is not trimmed, so surrounding spaces
		// change the result.
		return TAMANIO_RFC_PERSONA_FISICA == rfc.length();
	}

	/**
	 * Valida si el rfc es de una persona moral
	 * @param rfc
	 * @return
	 */
	public static Boolean isPersonaMoral(String rfc) {
		return TAMANIO_RFC_PERSONA_MORAL == rfc.length();
	}

}
