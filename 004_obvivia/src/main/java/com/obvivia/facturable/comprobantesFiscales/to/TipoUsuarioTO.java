/*
 * Serializable holder for one user type: a numeric id, its name and an activo flag, read and
 * written only through its accessors.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class TipoUsuarioTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idTipoUsuario;

	private String tipoUsuario;

	/**
	 * An Integer rather than a boolean, so it stays null until set.
	 */
	private Integer activo;

	public Integer getidTipoUsuario() {
		return idTipoUsuario;
	}

	public void setidTipoUsuario(Integer idTipoUsuario) {
		this.idTipoUsuario = idTipoUsuario;
	}

	public String gettipoUsuario() {
		return tipoUsuario;
	}

	public void settipoUsuario(String tipoUsuario) {
		this.tipoUsuario = tipoUsuario;
	}

	public Integer getactivo() {
		return activo;
	}

	public void setactivo(Integer activo) {
		this.activo = activo;
	}
}
