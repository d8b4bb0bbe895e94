package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class PermisoUsuarioTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idPermiso;
	private Integer idUsuario;
	/**
	 * The underscore is part of the property name, so the accessors are getAccess_level and
	 * setAccess_level and bean-style lookups must use access_level.
	 */
	private String access_level;

	public int getIdPermiso() {
		return idPermiso;
	}

	public void setIdPermiso(int idPermiso) {
		this.idPermiso = idPermiso;
	}

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getAccess_level() {
		return access_level;
	}

	public void setAccess_level(String access_level) {
		this.access_level = access_level;
	}
}
