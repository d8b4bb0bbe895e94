package com.obvivia.facturable.nomina.to;

public class RegimenEmpleadoTO {

	private String clave;
	private String descripcion;
	private Integer idRegimen;

	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdRegimen() {
		return idRegimen;
	}
	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}

	/** "(clave) descripcion", as the catalog labels of the PDF show it. */
	public String getLabel() {
		// Here clave, not nombre, fills the parentheses. A null part prints as "null", as in
		// "(null) X".
		return "(" + this.clave + ") " + this.descripcion;
	}
}
