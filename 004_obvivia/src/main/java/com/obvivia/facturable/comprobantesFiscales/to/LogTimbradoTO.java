/*
 * Mutable serializable record of one log entry: its id, a Date, a status code, and the ids of the
 * PAC, empresa, operation type and input method, each behind a plain getter and setter. No
 * toString is declared, so printing an instance gives the default class name and hash form.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;
import java.util.Date;

public class LogTimbradoTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer idLogTimbrado;
	/**
	 * The Date is stored and returned by reference, so changing that Date object after setting or
	 * reading it also changes this record.
	 */
	private Date fecha;
	/**
	 * An Integer code whose meanings are defined outside this class; it starts as null.
	 */
	private Integer statusPAC;
	private Integer idPAC;
	private Integer idEmpresa;
	private Integer idTipoOperacion;
	private Integer idMetodoEntrada;
	
	
	public Integer getIdLogTimbrado() {
		return idLogTimbrado;
	}
	public void setIdLogTimbrado(Integer idLogTimbrado) {
		this.idLogTimbrado = idLogTimbrado;
	}
	public Date getFecha() {
		return fecha;
	}
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public Integer getStatusPAC() {
		return statusPAC;
	}
	public void setStatusPAC(Integer statusPAC) {
		this.statusPAC = statusPAC;
	}
	public Integer getIdPAC() {
		return idPAC;
	}
	public void setIdPAC(Integer idPAC) {
		this.idPAC = idPAC;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getIdTipoOperacion() {
		return idTipoOperacion;
	}
	public void setIdTipoOperacion(Integer idTipoOperacion) {
		this.idTipoOperacion = idTipoOperacion;
	}
	public Integer getIdMetodoEntrada() {
		return idMetodoEntrada;
	}
	public void setIdMetodoEntrada(Integer idMetodoEntrada) {
		this.idMetodoEntrada = idMetodoEntrada;
	}
	
}
