package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

public class RolTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so an unset role reads 0 rather than null.
	 */
	private long id;
	private String nombre;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
