package com.obvivia.facturable.io;

import java.io.Serializable;

/**
 * Serializable pair of strings, a key and a value.
 */
public class Tupla implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clave;
	private String valor;

	/**
	 * Leaves both the key and the value null.
	 */
	public Tupla() {
	}

	public Tupla(String clave, String valor) {
		this.clave = clave;
		this.valor = valor;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
