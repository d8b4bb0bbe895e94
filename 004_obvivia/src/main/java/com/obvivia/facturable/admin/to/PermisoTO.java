package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * idPermiso and the int activo field both default to 0 until set. nombre stays null.
 */
public class PermisoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idPermiso;
	private String nombre;
	private int activo;

	public int getIdPermiso() {
		return idPermiso;
	}

	public void setIdPermiso(int idPermiso) {
		this.idPermiso = idPermiso;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getActivo() {
		return activo;
	}

	public void setActivo(int activo) {
		this.activo = activo;
	}
}
