package com.obvivia.facturable.nomina.to;

/**
 * Catalog entry for a type of working day, with a name, a description and a boxed id.
 */
public class TipoJornadaTO {

	private String descripcion;
	private Integer idJornada;
	private String nombre;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdJornada() {
		return idJornada;
	}
	public void setIdJornada(Integer idJornada) {
		this.idJornada = idJornada;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/** "(clave) descripcion", as the catalog labels of the PDF show it. */
	public String getLabel() {
		// The nombre goes inside the parentheses. A null nombre or descripcion is printed as the
		// text null.
		return "(" + this.nombre + ") " + this.descripcion;
	}
}
