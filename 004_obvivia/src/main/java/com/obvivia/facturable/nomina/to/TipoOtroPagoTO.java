package com.obvivia.facturable.nomina.to;

/**
 * Catalog entry for a type of other payment. The id and the version are boxed, so either may be
 * null when unset.
 */
public class TipoOtroPagoTO {

	private String clave;
	private String descripcion;
	private Integer idTipoOtroPago;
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
	public Integer getIdTipoOtroPago() {
		return idTipoOtroPago;
	}
	public void setIdTipoOtroPago(Integer idTipoOtroPago) {
		this.idTipoOtroPago = idTipoOtroPago;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
}
