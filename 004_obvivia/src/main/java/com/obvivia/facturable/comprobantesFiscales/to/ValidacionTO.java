package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * Validation catalog entry: a numeric id with a name and a description. idValidacion reads 0 when
 * unset.
 */
public class ValidacionTO {
	private String descripcion;
	private int idValidacion;
	private String nombre;

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getIdValidacion() {
		return idValidacion;
	}

	public void setIdValidacion(int idValidacion) {
		this.idValidacion = idValidacion;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
