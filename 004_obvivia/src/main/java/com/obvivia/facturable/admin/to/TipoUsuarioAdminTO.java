/*
 * Serializable bean for a user type: its id, its name and an activo value.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class TipoUsuarioAdminTO  implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer idTipoUsuario;
	private String tipoUsuario;
	/**
	 * An Integer rather than a boolean, so it can be null, and the meaning of each number is not
	 * fixed here.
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
	/**
	 * Prints all three fields, and a null field shows as the text null.
	 */
	@Override
	public String toString() {
		return "TipoUsuarioAdminTO [idTipoUsuario=" + idTipoUsuario + ", tipoUsuario=" + tipoUsuario + ", activo="
				+ activo + "]";
	}
}
