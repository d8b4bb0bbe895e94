/*
 * Serializable holder of an id, tipo, module id, end date and folio id, with plain getters and
 * setters and a toString listing all five.
 */
package com.obvivia.autenticacion.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Informacion de un vencimiento manual para el anuncio 
 * o envio de correo
 *
 */
public class VencimientoManualVO implements Serializable {

	private static final long serialVersionUID = 8705842409389304621L;

	private int id; // RentaTO
	private int tipo; // RentaTO
	private int idModulo; // RentaTO

	/**
	 * The setter stores the caller's Date reference and the getter returns that same object, so
	 * changing the Date later also changes the value held here.
	 */
	private Date fechaFinal; // RentaTO
		
	private int idFolio;

	public int getId() {
		return id;
	}

	
	public void setId(int id) {
		this.id = id;
	}

	
	public int getTipo() {
		return tipo;
	}

	
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	
	public int getIdModulo() {
		return idModulo;
	}

	
	public void setIdModulo(int idModulo) {
		this.idModulo = idModulo;
	}

	
	public Date getFechaFinal() {
		return fechaFinal;
	}

	
	public void setFechaFinal(Date fechaFinal) {
		this.fechaFinal = fechaFinal;
	}

	
	public int getIdFolio() {
		return idFolio;
	}

	
	public void setIdFolio(int idFolio) {
		this.idFolio = idFolio;
	}

	@Override
	public String toString() {
		return "VencimientoManualVO [id=" + id + ", tipo=" + tipo + ", idModulo=" + idModulo + ", fechaFinal=" + fechaFinal + ", idFolio=" + idFolio
				+ "]";
	}
	
	

}
