package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * A zone with a name and a description. idZona stays null until set.
 */
public class ZonaTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idZona;
	private String nombre;
	private String descripcion;

	public Integer getIdZona() {
		return idZona;
	}

	public void setIdZona(Integer idZona) {
		this.idZona = idZona;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
