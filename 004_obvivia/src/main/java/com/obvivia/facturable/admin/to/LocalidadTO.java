package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * estado is held as a String, not as an id. idLocalidad is a primitive int that reads 0 until set.
 */
public class LocalidadTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idLocalidad;
	private String localidad;
	private String estado;
	private String descripcion;

	public int getIdLocalidad() {
		return idLocalidad;
	}

	public void setIdLocalidad(int idLocalidad) {
		this.idLocalidad = idLocalidad;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
