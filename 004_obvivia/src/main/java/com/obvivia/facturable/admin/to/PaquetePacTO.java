/*
 * Serializable bean for one package of timbres tied to an idPac. It holds activation and expiry
 * dates, total, remaining and used counts, and the enUso and vigente flags. Ids, counts and flags
 * start at 0 or false, so their getters return non-null values until a caller sets null. The dates
 * and paquete start null.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;
import java.util.Date;

public class PaquetePacTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer idPaquete=0;
	private Integer idPac=0;
	private Boolean enUso=false;
	private Date fechaActivacion;
	private Date fechaVencimiento;
	private String paquete;
	/**
	 * The three counts are stored separately, and nothing here keeps timbresRestantes equal to
	 * timbres minus timbresUsados. Callers that change one must update the others.
	 */
	private Integer timbres=0;
	private Integer timbresRestantes=0;
	private Integer timbresUsados=0;
	private Boolean vigente=false;

	/**
	 * Sets both ids to 0, which the field initializers have already done.
	 */
	public PaquetePacTO(){
		idPac=0;
		idPaquete=0;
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
