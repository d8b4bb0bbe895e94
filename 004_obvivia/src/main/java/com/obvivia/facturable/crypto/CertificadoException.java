package com.obvivia.facturable.crypto;

/**
 * A certificate (CSD/FIEL) or its private key could not be read, opened or used.
 */
public class CertificadoException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Always built with a cause. read() passes an IllegalArgumentException when no file is named.
	 */
	public CertificadoException(String message, Exception cause) {
		super(message, cause);
	}
}
