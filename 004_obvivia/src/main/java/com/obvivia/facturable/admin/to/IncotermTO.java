package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * Holds the code in incoterm and its text in descripcion. idIncoterm is a primitive int that reads
 * 0 until set.
 */
public class IncotermTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idIncoterm;
	private String incoterm;
	private String descripcion;

	public int getIdIncoterm() {
		return idIncoterm;
	}

	public void setIdIncoterm(int idIncoterm) {
		this.idIncoterm = idIncoterm;
	}

	public String getIncoterm() {
		return incoterm;
	}

	public void setIncoterm(String incoterm) {
		this.incoterm = incoterm;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
