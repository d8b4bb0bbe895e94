package com.obvivia.facturable.contabilidad.to;

/**
 * Pairs a file type id with its text. Both are null until set.
 */
public class TipoArchivoRepositorioTO {

	private String descripcion;
	private Integer idTipoArchivo;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdTipoArchivo() {
		return idTipoArchivo;
	}
	public void setIdTipoArchivo(Integer idTipoArchivo) {
		this.idTipoArchivo = idTipoArchivo;
	}
}
