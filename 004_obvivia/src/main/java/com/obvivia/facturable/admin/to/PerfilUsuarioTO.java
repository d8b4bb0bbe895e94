package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * activo is an int rather than a boolean, so it defaults to 0 and can hold any integer. idPerfil
 * may be null.
 */
public class PerfilUsuarioTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idPerfil;
	private int activo;
	private String nombre;

	public Integer getIdPerfil() {
		return idPerfil;
	}

	public void setIdPerfil(Integer idPerfil) {
		this.idPerfil = idPerfil;
	}

	public int getActivo() {
		return activo;
	}

	public void setActivo(int activo) {
		this.activo = activo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
