/*
 * Unchecked exception for stamping and cancellation failures, carrying a provider error code and
 * the related XML or identifier.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions;

public class TimbradoException extends RuntimeException{
	private final String codigoError;
	private final String xml;
	
	public TimbradoException(String message, String codigoError, String xml) {
		super(message);
		this.codigoError = codigoError;
		this.xml = xml;
	}

	public String getCodigoError() {
		return codigoError;
	}

	public String getXml() {
		return xml;
	}
	
}
