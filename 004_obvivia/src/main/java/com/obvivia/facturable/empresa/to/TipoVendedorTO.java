package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

public class TipoVendedorTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ids start at 0, not null, so an unsaved type reads 0; nombre alone stays null.
	 */
	private Integer idTipo = 0;
	private String nombre;
	private Integer idEsquema = 0;

	public Integer getIdTipo() {
		return idTipo;
	}

	public void setIdTipo(Integer idTipo) {
		this.idTipo = idTipo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public Integer getIdEsquema() {
		return idEsquema;
	}

	public void setIdEsquema(Integer idEsquema) {
		this.idEsquema = idEsquema;
	}
}
