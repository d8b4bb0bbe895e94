package com.obvivia.facturable.admin.vo.catsat;

import java.io.Serializable;

/**
 * Top level of the catalog chain, so it carries no parent id, only its own idTipo.
 */
public class CSClaveProdServTipoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idTipo;
	private String descripcion;
	private String clave;

	public Integer getIdTipo() {
		return idTipo;
	}

	public void setIdTipo(Integer idTipo) {
		this.idTipo = idTipo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}
}
