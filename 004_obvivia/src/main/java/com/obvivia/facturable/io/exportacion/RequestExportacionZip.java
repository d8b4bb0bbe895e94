/*
 * Carries the parameters of a zip export request as a serializable bean: a company id, a filter
 * kept as a raw string, an external process id and an export type code. Every numeric field is a
 * boxed Integer, so it stays null until its setter runs, and callers must check for null before
 * unboxing it.
 */
package com.obvivia.facturable.io.exportacion;

import java.io.Serializable;

/**
 * Solicitud para generar la exportacion en zip.
 */
public class RequestExportacionZip implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer idEmpresa;
	private String filtroString;
	private Integer idProcesoExterno;
	private Integer tipoExportacion;
	
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getFiltroString() {
		return filtroString;
	}
	public void setFiltroString(String filtroString) {
		this.filtroString = filtroString;
	}
	public Integer getIdProcesoExterno() {
		return idProcesoExterno;
	}
	public void setIdProcesoExterno(Integer idProcesoExterno) {
		this.idProcesoExterno = idProcesoExterno;
	}
	public Integer getTipoExportacion() {
		return tipoExportacion;
	}
	public void setTipoExportacion(Integer tipoExportacion) {
		this.tipoExportacion = tipoExportacion;
	}

	@Override
	public String toString() {
		// Prints every field, with unset ones shown as null, and the result ends with a space
		// after the closing bracket.
		return "RequestExportacionZip [idEmpresa=" + idEmpresa + ", filtroString=" + filtroString + ", idProcesoExterno=" + idProcesoExterno + ", tipoExportacion=" + tipoExportacion + "] ";
	}

}
