package com.obvivia.facturable.admin.vo.catsat;

import java.io.Serializable;

/**
 * Third level of the catalog chain. It holds both parent ids, idTipo and idDivision, next to its
 * own idGrupo. All are Integer and may be null when not loaded.
 */
public class CSClaveProdServGrupoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idTipo;
	private Integer idDivision;
	private Integer idGrupo;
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

	public Integer getIdGrupo() {
		return idGrupo;
	}

	public void setIdGrupo(Integer idGrupo) {
		this.idGrupo = idGrupo;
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
