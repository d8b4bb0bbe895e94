/*
 * Serializable holder for one stamp package: its id, provider id, activation and expiry dates,
 * name, stamp counts and two status flags. It has no logic. The three counts are separate fields,
 * and nothing here checks that used plus remaining equals the total.
 */
package com.obvivia.autenticacion.to;

import java.io.Serializable;
import java.util.Date;

public class PaquetePacTO implements Serializable {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 1L;

	private Integer idPaquete;
	/**
	 * Starts at 0 instead of null; with idPaquete, which the constructor sets to 0, these are the
	 * only fields with a non-null default.
	 */
	private Integer idPac = 0;
	private Boolean enUso;
	/**
	 * Stored as passed in, with no copy, so changing the caller's mutable Date later changes this
	 * field too; the same holds for fechaVencimiento.
	 */
	private Date fechaActivacion;
	private Date fechaVencimiento;
	private String paquete;
	private Integer timbres;
	private Integer timbresRestantes;
	private Integer timbresUsados;
	private Boolean vigente;

	/**
	 * Sets idPaquete to 0, so the getter returns 0 rather than null before any setter runs.
	 */
	public PaquetePacTO() {

		this.idPaquete = 0;
	}

	public Integer getIdPaquete() {
		return idPaquete;
	}

	public void setIdPaquete(Integer idPaquete) {
		this.idPaquete = idPaquete;
	}

	public Boolean getEnUso() {
		return enUso;
	}

	public void setEnUso(Boolean enUso) {
		this.enUso = enUso;
	}

	public Date getFechaActivacion() {
		return fechaActivacion;
	}

	public void setFechaActivacion(Date fechaActivacion) {
		this.fechaActivacion = fechaActivacion;
	}

	public Date getFechaVencimiento() {
		return fechaVencimiento;
	}

	public void setFechaVencimiento(Date fechaVencimiento) {
		this.fechaVencimiento = fechaVencimiento;
	}

	public String getPaquete() {
		return paquete;
	}

	public void setPaquete(String paquete) {
		this.paquete = paquete;
	}

	public Integer getTimbres() {
		return timbres;
	}

	public void setTimbres(Integer timbres) {
		this.timbres = timbres;
	}

	public Integer getTimbresRestantes() {
		return timbresRestantes;
	}

	public void setTimbresRestantes(Integer timbresRestantes) {
		this.timbresRestantes = timbresRestantes;
	}

	public Integer getTimbresUsados() {
		return timbresUsados;
	}

	public void setTimbresUsados(Integer timbresUsados) {
		this.timbresUsados = timbresUsados;
	}

	public Boolean getVigente() {
		return vigente;
	}

	public void setVigente(Boolean vigente) {
		this.vigente = vigente;
	}

	public Integer getIdPac() {
		return idPac;
	}

	public void setIdPac(Integer idPac) {
		this.idPac = idPac;
	}

}
