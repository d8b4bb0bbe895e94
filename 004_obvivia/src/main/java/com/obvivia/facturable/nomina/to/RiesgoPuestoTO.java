/*
 * Holds one catalog entry with an integer id, a clave and a descripcion. It only stores and
 * returns these values, and it is serializable with a fixed serialVersionUID.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;

public class RiesgoPuestoTO implements Serializable {

	private static final long serialVersionUID=4927002159977474416L;
	
	private Integer idRiesgo;
	
	private String clave, descripcion;
	
	public Integer getIdRiesgo() {
		return idRiesgo;
	}

	public void setIdRiesgo(Integer idRiesgo) {
		this.idRiesgo=idRiesgo;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave=clave;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion=descripcion;
	}

}
