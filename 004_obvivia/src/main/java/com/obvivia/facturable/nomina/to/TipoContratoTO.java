package com.obvivia.facturable.nomina.to;

public class TipoContratoTO {

	private String descripcion;
	private Integer idContrato;
	private String nombre;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdContrato() {
		return idContrato;
	}
	public void setIdContrato(Integer idContrato) {
		this.idContrato = idContrato;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/** "(clave) descripcion", as the catalog labels of the PDF show it. */
	public String getLabel() {
		// nombre fills the parentheses. A null nombre or descripcion prints as "null", for example
		// "(X) null".
		return "(" + this.nombre + ") " + this.descripcion;
	}
}
