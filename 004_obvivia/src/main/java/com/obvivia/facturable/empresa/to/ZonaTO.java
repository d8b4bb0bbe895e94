package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

public class ZonaTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idZona;
	private String nombre;
	private String descripcion;

	public int getIdZona() {
		return idZona;
	}

	public void setIdZona(int idZona) {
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
