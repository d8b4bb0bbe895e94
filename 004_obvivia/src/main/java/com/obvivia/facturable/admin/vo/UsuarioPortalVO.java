package com.obvivia.facturable.admin.vo;

import com.obvivia.facturable.admin.enums.TipoEntidadPortal;
import java.io.Serializable;

public class UsuarioPortalVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * usuarioId is a primitive and reads 0 if never set. localId is an Integer and stays null, so
	 * "no local" and "local 0" are different states.
	 */
	private int usuarioId;
	private TipoEntidadPortal tipo;
	private Integer localId;
	private String email;
	private String nombre;

	public int getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(int usuarioId) {
		this.usuarioId = usuarioId;
	}

	public TipoEntidadPortal getTipo() {
		return tipo;
	}

	public void setTipo(TipoEntidadPortal tipo) {
		this.tipo = tipo;
	}

	public Integer getLocalId() {
		return localId;
	}

	public void setLocalId(Integer localId) {
		this.localId = localId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
