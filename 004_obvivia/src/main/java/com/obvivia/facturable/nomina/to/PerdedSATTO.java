package com.obvivia.facturable.nomina.to;

public class PerdedSATTO {

	private Integer idPerdedSAT;
	private Integer idTipoAfectacion;
	private Boolean activo;
	private String clave;
	private String comentario;
	private String descripcion;

	public Integer getIdPerdedSAT() {
		return idPerdedSAT;
	}
	public void setIdPerdedSAT(Integer idPerdedSAT) {
		this.idPerdedSAT = idPerdedSAT;
	}
	public Integer getIdTipoAfectacion() {
		return idTipoAfectacion;
	}
	public void setIdTipoAfectacion(Integer idTipoAfectacion) {
		this.idTipoAfectacion = idTipoAfectacion;
	}
	public Boolean getActivo() {
		return activo;
	}
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getComentario() {
		return comentario;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
