package com.obvivia.facturable.nomina.vo;

/**
 * A SAT catalog key with its description, as used in payroll validation messages.
 */
public class Tupla {

	private final String clave;
	private final String descripcion;

	public Tupla(String clave, String descripcion) {
		this.clave = clave;
		this.descripcion = descripcion;
	}

	public String getClave() {
		return clave;
	}

	public String getDescripcion() {
		return descripcion;
	}

	/** "clave - descripcion", for messages. */
	public String print() {
		return clave + " - " + descripcion;
	}
}
