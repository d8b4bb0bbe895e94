package com.obvivia.facturable.admin.vo.catsat;

import java.io.Serializable;

/**
 * Second level of the catalog chain. It holds its parent idTipo next to its own idDivision, and
 * either may be null.
 */
public class CSClaveProdServDivisionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idTipo;
	private Integer idDivision;
	private String clave;
	private String descripcion;

	public Integer getIdTipo() {
		return idTipo;
	}

	public void setIdTipo(Integer idTipo) {
		this.idTipo = idTipo;
	}

	public Integer getIdDivision() {
		return idDivision;
	}

	public void setIdDivision(Integer idDivision) {
		this.idDivision = idDivision;
	}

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
}
