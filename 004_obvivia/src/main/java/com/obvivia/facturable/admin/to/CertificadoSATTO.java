/*
 * Serializable carrier for certificate details: the number, start and end dates, rfc, status and
 * an integer validezObligaciones. Every field starts null and is filled through plain setters, and
 * toString lists all six fields.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class CertificadoSATTO implements Serializable{

	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible edits
	 * to the class.
	 */
	private static final long serialVersionUID = 5764305036126422782L;
	
	private String noCertificado; 
	/**
	 * Both dates are kept as text, so no format or ordering is checked here. Callers that compare
	 * them must parse them first.
	 */
	private String fechaInicialCertificado; 
	private String fechaFinalCertificado; 
	private String rfc; 
	private String estadoCertificado;
	/**
	 * This is an Integer rather than an int, so an unset value stays null. Unboxing it to int
	 * while it is null throws NullPointerException.
	 */
	private Integer validezObligaciones;
	
	public String getNoCertificado() {
		return noCertificado;
	}
	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public String getEstadoCertificado() {
		return estadoCertificado;
	}
	public void setEstadoCertificado(String estadoCertificado) {
		this.estadoCertificado = estadoCertificado;
	}
	public String getFechaInicialCertificado() {
		return fechaInicialCertificado;
	}
	public void setFechaInicialCertificado(String fechaInicialCertificado) {
		this.fechaInicialCertificado = fechaInicialCertificado;
	}
	public String getFechaFinalCertificado() {
		return fechaFinalCertificado;
	}
	public void setFechaFinalCertificado(String fechaFinalCertificado) {
		this.fechaFinalCertificado = fechaFinalCertificado;
	}
	public Integer getValidezObligaciones() {
		return validezObligaciones;
	}
	public void setValidezObligaciones(Integer validezObligaciones) {
		this.validezObligaciones = validezObligaciones;
	}
	
	@Override
	public String toString() {
		return "CertificadoSATTO [noCertificado=" + noCertificado + ", fechaInicialCertificado="
				+ fechaInicialCertificado + ", fechaFinalCertificado=" + fechaFinalCertificado + ", rfc=" + rfc
				+ ", estadoCertificado=" + estadoCertificado + ", validezObligaciones=" + validezObligaciones + "]";
	}
	
}
