/*
 * Extends the incidence transfer object with a creation date held as text, the business names of
 * the origin and destination, and a list of detail entries. Those entries are IncidenciaDetalleVO
 * objects stored as comments.
 */
package com.obvivia.facturable.admin.vo;

import com.obvivia.facturable.admin.to.IncidenciaTO;

import java.io.Serializable;
import java.util.ArrayList;

public class IncidenciaVO extends IncidenciaTO implements Serializable {
	private static final long serialVersionUID = 958855049551324087L;
	
	private String fechaCreacionS;
	private String razonSocialOrigen;
	private String razonSocialDestino;
	/**
	 * Starts as an empty list, so callers can add to getComentarios() without a null check;
	 * setComentarios can still replace it, even with null.
	 */
	private ArrayList<IncidenciaDetalleVO> comentarios = new ArrayList<IncidenciaDetalleVO>();
	
	public String getFechaCreacionS() {
		return fechaCreacionS;
	}
	public void setFechaCreacionS(String fechaCreacionS) {
		this.fechaCreacionS = fechaCreacionS;
	}
	public String getRazonSocialOrigen() {
		return razonSocialOrigen;
	}
	public void setRazonSocialOrigen(String razonSocialOrigen) {
		this.razonSocialOrigen = razonSocialOrigen;
	}
	public String getRazonSocialDestino() {
		return razonSocialDestino;
	}
	public void setRazonSocialDestino(String razonSocialDestino) {
		this.razonSocialDestino = razonSocialDestino;
	}
	public ArrayList<IncidenciaDetalleVO> getComentarios() {
		// Returns the live list, so anything added through it changes this object.
		return comentarios;
	}
	public void setComentarios(ArrayList<IncidenciaDetalleVO> comentarios) {
		this.comentarios = comentarios;
	}
	@Override
	public String toString() {
		// The comments list prints through its own toString, which calls each
		// IncidenciaDetalleVO's toString, so the output grows with the number of comments.
		return "IncidenciaVO [fechaCreacionS=" + fechaCreacionS + ", razonSocialOrigen=" + razonSocialOrigen
				+ ", razonSocialDestino=" + razonSocialDestino + ", comentarios=" + comentarios
				+ ", getIdIncidencia()=" + getIdIncidencia() + ", getIdEstatus()=" + getIdEstatus()
				+ ", getIdUsuario()=" + getIdUsuario() + ", getFechaCreacion()=" + getFechaCreacion()
				+ ", getIdOrigen()=" + getIdOrigen() + ", getIdDestino()=" + getIdDestino()
				+ ", getTipoIncidencia()=" + getTipoIncidencia() + ", getAsunto()=" + getAsunto()
				+ ", getNombreOrigen()=" + getNombreOrigen() + ", getNombreDestino()=" + getNombreDestino()
				+ ", getNumComNuevosOrigen()=" + getNumComNuevosOrigen() + ", getNumComNuevosDestino()="
				+ getNumComNuevosDestino() + "]";
	}
	
}
