/*
 * A mutable holder for one SAT certificate record: RFC, certificate number, state, and initial and
 * final dates. It has no logic beyond paired getters and setters, and a toString that joins every
 * field into a single line. Fields start as null until set.
 */
package com.obvivia.facturable.comprobantesFiscales.dtos;

import com.obvivia.facturable.comprobantesFiscales.entities.EstadoCertificadoSAT;

import java.util.Date;

public class CertificadoSATDTO {

	private String rfc;
	private String noCertificado;
	private EstadoCertificadoSAT estado;
	/**
	 * The getters for fechaInicial and fechaFinal return the stored Date object itself. Changing
	 * the returned Date therefore also changes this DTO's value.
	 */
	private Date fechaInicial;
	private Date fechaFinal;

	
	
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public String getNoCertificado() {
		return noCertificado;
	}
	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}
	public EstadoCertificadoSAT getEstado() {
		return estado;
	}
	public void setEstado(EstadoCertificadoSAT estado) {
		this.estado = estado;
	}
	public Date getFechaInicial() {
		return fechaInicial;
	}
	public void setFechaInicial(Date fechaInicial) {
		this.fechaInicial = fechaInicial;
	}
	public Date getFechaFinal() {
		return fechaFinal;
	}
	public void setFechaFinal(Date fechaFinal) {
		this.fechaFinal = fechaFinal;
	}
	@Override
	public String toString() {
		// The output is built by concatenating the fields, so a null field prints as the text
		// "null". No exception is thrown for null values.
		return "CertificadoSATDTO [rfc=" + rfc + ", noCertificado=" + noCertificado + ", estado=" + estado
				+ ", fechaInicial=" + fechaInicial + ", fechaFinal=" + fechaFinal + "]";
	}
}
