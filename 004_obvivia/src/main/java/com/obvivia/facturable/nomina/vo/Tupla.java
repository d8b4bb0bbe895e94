package com.obvivia.facturable.nomina.vo;

/**
 * A SAT catalog key with its description (the value of the tuple), as used in payroll validation
 * messages.
 */
public class Tupla extends com.obvivia.facturable.io.Tupla {

	private static final long serialVersionUID = 1L;

	public Tupla(String clave, String descripcion) {
		super(clave, descripcion);
	}

	/** "clave - descripcion", for messages. */
	public String print() {
		// The text comes from the inherited getters. A null key or value is printed as the text
		// null.
		return getClave() + " - " + getValor();
	}
}
