/*
 * Unchecked exception that wraps a runtime failure from the SAT query service call.
 */
package com.obvivia.facturable.sat;

public class ConexionException extends RuntimeException {

	public ConexionException(Throwable t) {
		super(t);
	}
	
}
