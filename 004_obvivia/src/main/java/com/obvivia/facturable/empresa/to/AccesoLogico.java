package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.EntidadAccesoLogico;
import java.io.Serializable;

/**
 * One grant of a user to an entity. tipo holds the enum, and its stored form is the enum's id.
 */
public class AccesoLogico implements Serializable {

	private static final long serialVersionUID = 1L;

	private int usuarioId;
	/**
	 * Null on a fresh instance built with the no-argument constructor.
	 */
	private EntidadAccesoLogico tipo;
	private int entidadId;

	public AccesoLogico() {
	}

	public AccesoLogico(int usuarioId, EntidadAccesoLogico tipo, int entidadId) {
		this.usuarioId = usuarioId;
		this.tipo = tipo;
		this.entidadId = entidadId;
	}

	public int getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(int usuarioId) {
		this.usuarioId = usuarioId;
	}

	public EntidadAccesoLogico getTipo() {
		return tipo;
	}

	public void setTipo(EntidadAccesoLogico tipo) {
		this.tipo = tipo;
	}

	public int getEntidadId() {
		return entidadId;
	}

	public void setEntidadId(int entidadId) {
		this.entidadId = entidadId;
	}
}
