package com.obvivia.facturable.fservices.domain.inventarios.poliza;

/**
 * Date a journal entry search filters on: the entry's own date or the day it was created. The
 * code is the field name the search sends (campoFiltro).
 */
public enum FiltroTipoFecha {
	/**
	 * The codes must match the field names the search sends; the description is for display only.
	 */
	POLIZA("fechaPoliza", "Fecha de póliza"),
	CREACION("fechaCreacion", "Fecha de creación");

	private final String codigo;
	private final String descripcion;

	FiltroTipoFecha(String codigo, String descripcion) {
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
