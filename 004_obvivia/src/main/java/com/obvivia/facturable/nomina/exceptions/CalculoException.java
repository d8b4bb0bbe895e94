/*
 * Checked exception that carries only a message; getValoresVariables and
 * calcularAfectacionesPorEmpleado declare it.
 */
package com.obvivia.facturable.nomina.exceptions;

public class CalculoException extends Exception {
	private static final long serialVersionUID = 1L;

	public CalculoException(String msg) {
		super(msg);
	}
}
