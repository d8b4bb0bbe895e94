/*
 * Adds a creation date held as text and an enunciado string to the inherited incidence-detail
 * fields.
 */
package com.obvivia.facturable.admin.vo;

import com.obvivia.facturable.admin.to.IncidenciaDetalleTO;

import java.io.Serializable;

public class IncidenciaDetalleVO extends IncidenciaDetalleTO implements Serializable {
	/**
	 * A fixed version id keeps serialized instances compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 812279341984922089L;
	
	private String fechaCreacionS;
	private String enunciado;
	
	public String getFechaCreacionS() {
		return fechaCreacionS;
	}
	public void setFechaCreacionS(String fechaCreacionS) {
		this.fechaCreacionS = fechaCreacionS;
	}
	public String getEnunciado() {
		return enunciado;
	}
	public void setEnunciado(String enunciado) {
		this.enunciado = enunciado;
	}
	@Override
	public String toString() {
		// Prints the two fields declared here first, then each inherited value read through its
		// getter.
		return "IncidenciaDetalleVO [fechaCreacionS=" + fechaCreacionS + ", enunciado=" + enunciado
				+ ", getIdIncidenciaDetalle()=" + getIdIncidenciaDetalle() + ", getIdIncidencia()=" + getIdIncidencia()
				+ ", getComentario()=" + getComentario() + ", getIdUsuario()=" + getIdUsuario()
				+ ", getFechaCreacion()=" + getFechaCreacion() + ", getLeidoOrigen()=" + getLeidoOrigen()
				+ ", getLeidoDestino()=" + getLeidoDestino() + ", getTipoComentario()=" + getTipoComentario() + "]";
	}
	
}
