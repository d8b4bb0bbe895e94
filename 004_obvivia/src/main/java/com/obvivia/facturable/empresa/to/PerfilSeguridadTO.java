package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * The permissions of one profile on one module, kept as a single string; every field is null until
 * set.
 */
public class PerfilSeguridadTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String permisos;
	private Integer idPerfil;
	private Integer idModulo;

	public String getPermisos() {
		return permisos;
	}

	public void setPermisos(String permisos) {
		this.permisos = permisos;
	}

	public Integer getIdPerfil() {
		return idPerfil;
	}

	public void setIdPerfil(Integer idPerfil) {
		this.idPerfil = idPerfil;
	}

	public Integer getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(Integer idModulo) {
		this.idModulo = idModulo;
	}
}
