package com.obvivia.facturable.nomina.to;

/**
 * idPerdedSAT and idTipoAfectacion are int, so an unset one reads 0, and activo starts false.
 * clave, comentario and descripcion are stored as given.
 */
public class PerdedSATTO {

	private int idPerdedSAT;
	private int idTipoAfectacion;
	private boolean activo;
	private String clave;
	private String comentario;
	private String descripcion;

	public int getIdPerdedSAT() {
		return idPerdedSAT;
	}
	public void setIdPerdedSAT(int idPerdedSAT) {
		this.idPerdedSAT = idPerdedSAT;
	}
	public int getIdTipoAfectacion() {
		return idTipoAfectacion;
	}
	public void setIdTipoAfectacion(int idTipoAfectacion) {
		this.idTipoAfectacion = idTipoAfectacion;
	}
	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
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
