package com.obvivia.facturable.nomina.to;

/**
 * idTipoDeduccion and version are Integer and stay null until set. There is no getLabel here, so
 * clave and descripcion are joined by the caller.
 */
public class TipoDeduccionTO {

	private String clave;
	private String descripcion;
	private Integer idTipoDeduccion;
	private Integer version;
	private String comentario;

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
	public Integer getIdTipoDeduccion() {
		return idTipoDeduccion;
	}
	public void setIdTipoDeduccion(Integer idTipoDeduccion) {
		this.idTipoDeduccion = idTipoDeduccion;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	public String getComentario() {
		return comentario;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
}
