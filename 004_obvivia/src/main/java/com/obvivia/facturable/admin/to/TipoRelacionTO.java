package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * Keyed by the tipoRelacion string rather than a numeric id, with descripcion as its text.
 */
public class TipoRelacionTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipoRelacion;
	private String descripcion;

	public String getTipoRelacion() {
		return tipoRelacion;
	}

	public void setTipoRelacion(String tipoRelacion) {
		this.tipoRelacion = tipoRelacion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
