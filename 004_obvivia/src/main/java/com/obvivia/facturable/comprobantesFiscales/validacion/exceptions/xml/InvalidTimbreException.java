/*
 * Exception for problems with a timbre in a comprobante's XML, reported as a kind of
 * InvalidXMLException with a message and optional cause.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml;

public class InvalidTimbreException extends InvalidXMLException{

	private static final long serialVersionUID = -3092716439681321743L;

	public InvalidTimbreException(String message) {
		super(message);
	}
	
	public InvalidTimbreException(String message, Throwable t) {
		super(message, t);
	}
}
