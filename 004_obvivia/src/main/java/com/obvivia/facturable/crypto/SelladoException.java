package com.obvivia.facturable.crypto;

/**
 * The seal (sello) over an original string could not be produced.
 */
public class SelladoException extends Exception {

	private static final long serialVersionUID = 1L;

	public SelladoException(String message, Exception cause) {
		super(message, cause);
	}
}
