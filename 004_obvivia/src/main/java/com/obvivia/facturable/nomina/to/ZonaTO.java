package com.obvivia.facturable.nomina.to;

/**
 * Zone catalog entry. idZona is a primitive, so an unset id reads as 0.
 */
public class ZonaTO {

	private String descripcion;
	private int idZona;
	private String nombre;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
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
}
