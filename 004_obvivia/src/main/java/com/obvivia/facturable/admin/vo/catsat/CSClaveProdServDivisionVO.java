package com.obvivia.facturable.admin.vo.catsat;

import java.io.Serializable;

public class CSClaveProdServDivisionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idTipo;
	private int idDivision;
	private String clave;
	private String descripcion;

	public int getIdTipo() {
		return idTipo;
	}

	public void setIdTipo(int idTipo) {
		this.idTipo = idTipo;
	}

	public int getIdDivision() {
		return idDivision;
	}

	public void setIdDivision(int idDivision) {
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
