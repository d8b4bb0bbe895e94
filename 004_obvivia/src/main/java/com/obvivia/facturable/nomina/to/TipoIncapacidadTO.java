package com.obvivia.facturable.nomina.to;

/**
 * Catalog entry for a type of incapacity. The id is boxed, so it may be null when unset.
 */
public class TipoIncapacidadTO {

	private String clave;
	private String descripcion;
	private Integer idTipoIncapacidad;

	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdTipoIncapacidad() {
		return idTipoIncapacidad;
	}
	public void setIdTipoIncapacidad(Integer idTipoIncapacidad) {
		this.idTipoIncapacidad = idTipoIncapacidad;
	}
}
