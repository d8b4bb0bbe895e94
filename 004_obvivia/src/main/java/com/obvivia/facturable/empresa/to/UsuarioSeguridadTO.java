package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * The permissions of a user in one company and module, kept as a single string. activo is
 * primitive and reads false until set.
 */
public class UsuarioSeguridadTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idUsuario;
	private Integer idEmpresa;
	private boolean activo;
	private Integer idModulo;
	private String permisos;

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public Integer getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(Integer idModulo) {
		this.idModulo = idModulo;
	}

	public String getPermisos() {
		return permisos;
	}

	public void setPermisos(String permisos) {
		this.permisos = permisos;
	}
}
