package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * idPais may be null when unset. codigo and pais are plain strings with no format check here.
 */
public class CodigoPaisTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idPais;
	private String codigo;
	private String pais;

	public Integer getIdPais() {
		return idPais;
	}

	public void setIdPais(Integer idPais) {
		this.idPais = idPais;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}
}
