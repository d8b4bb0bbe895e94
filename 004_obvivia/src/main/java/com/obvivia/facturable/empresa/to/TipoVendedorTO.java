package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

public class TipoVendedorTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idTipo;
	private String nombre;
	private int idEsquema;

	public int getIdTipo() {
		return idTipo;
	}

	public void setIdTipo(int idTipo) {
		this.idTipo = idTipo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getIdEsquema() {
		return idEsquema;
	}

	public void setIdEsquema(int idEsquema) {
		this.idEsquema = idEsquema;
	}
}
