package com.obvivia.facturable.comprobantesFiscales.exceptions;

public class NoCertException extends Exception {
	private static final long serialVersionUID = 1L;



	public NoCertException(String message) {
		super(message);
	}

	/**
	 * message names the missing certificate; archivo is the file that was looked for.
	 */
	public NoCertException(String message, String archivo) {
		// Joined with one space: message "Missing" and archivo "a.cer" give "Missing a.cer".
		super(message + " " + archivo);
	}


}
