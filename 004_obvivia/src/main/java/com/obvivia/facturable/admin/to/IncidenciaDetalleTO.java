/*
 * Plain holder for one detail entry of an incidencia. It stores its own id, the parent
 * idIncidencia, the comment text, the author's user id, a creation date, two read flags, an
 * integer comment type and an origen flag. It has only getters, setters and a toString over all
 * nine fields, and it does not implement Serializable.
 */
package com.obvivia.facturable.admin.to;

import java.util.Date;

public class IncidenciaDetalleTO {
	private Integer idIncidenciaDetalle;
	private Integer idIncidencia;
	private String comentario;
	private Integer idUsuario;
	/**
	 * The getter returns the stored Date itself, so a caller that modifies it changes this entry's
	 * creation date.
	 */
	private Date fechaCreacion;
	/**
	 * These Boolean wrappers have three states: true, false, and null when never set. Using one
	 * directly in an if condition while it is null throws NullPointerException.
	 */
	private Boolean leidoOrigen;
	private Boolean leidoDestino;
	/**
	 * The comment type is a raw Integer. No range or set of allowed codes is checked here.
	 */
	private Integer tipoComentario;
	private Boolean origen;
	
	public Integer getIdIncidenciaDetalle() {
		return idIncidenciaDetalle;
	}
	public void setIdIncidenciaDetalle(Integer idIncidenciaDetalle) {
		this.idIncidenciaDetalle = idIncidenciaDetalle;
	}
	public Integer getIdIncidencia() {
		return idIncidencia;
	}
	public void setIdIncidencia(Integer idIncidencia) {
		this.idIncidencia = idIncidencia;
	}
	public String getComentario() {
		return comentario;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
	public Integer getIdUsuario() {
		return idUsuario;
	}
	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}
	public Date getFechaCreacion() {
		return fechaCreacion;
	}
	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}
	public Boolean getLeidoOrigen() {
		return leidoOrigen;
	}
	public void setLeidoOrigen(Boolean leidoOrigen) {
		this.leidoOrigen = leidoOrigen;
	}
	public Boolean getLeidoDestino() {
		return leidoDestino;
	}
	public void setLeidoDestino(Boolean leidoDestino) {
		this.leidoDestino = leidoDestino;
	}
	public Integer getTipoComentario() {
		return tipoComentario;
	}
	public void setTipoComentario(Integer tipoComentario) {
		this.tipoComentario = tipoComentario;
	}
	public Boolean getOrigen() {
		return origen;
	}
	public void setOrigen(Boolean origen) {
		this.origen = origen;
	}
	

	@Override
	public String toString() {
		return "IncidenciaDetalleTO [idIncidenciaDetalle=" + idIncidenciaDetalle + ", idIncidencia=" + idIncidencia
				+ ", comentario=" + comentario + ", idUsuario=" + idUsuario + ", fechaCreacion=" + fechaCreacion
				+ ", leidoOrigen=" + leidoOrigen + ", leidoDestino=" + leidoDestino + ", tipoComentario="
				+ tipoComentario + ", origen=" + origen + "]";
	}
	
	
}
