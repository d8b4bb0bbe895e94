/*
 * Checked exception carrying the error message from the date service.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions;

public class FechaException extends Exception{

	public FechaException(String message) {
		super(message);
	}
	
}
