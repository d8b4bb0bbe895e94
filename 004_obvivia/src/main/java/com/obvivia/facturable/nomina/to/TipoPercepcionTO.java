package com.obvivia.facturable.nomina.to;

/**
 * Catalog entry for a type of perception. nominaOrdinaria is an Integer, not a boolean. Like the
 * id and the version, it may be null when unset.
 */
public class TipoPercepcionTO {

	private String clave;
	private String descripcion;
	private Integer idTipoPercepcion;
	private Integer nominaOrdinaria;
	private Integer version;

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
	public Integer getIdTipoPercepcion() {
		return idTipoPercepcion;
	}
	public void setIdTipoPercepcion(Integer idTipoPercepcion) {
		this.idTipoPercepcion = idTipoPercepcion;
	}
	public Integer getNominaOrdinaria() {
		return nominaOrdinaria;
	}
	public void setNominaOrdinaria(Integer nominaOrdinaria) {
		this.nominaOrdinaria = nominaOrdinaria;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
}
