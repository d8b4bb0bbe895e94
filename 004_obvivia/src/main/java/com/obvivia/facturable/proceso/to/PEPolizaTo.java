/*
 * Carries a poliza id with its type id and a processed flag, and the constructor chosen decides
 * which of these fields start filled.
 */
package com.obvivia.facturable.proceso.to;

public class PEPolizaTo {

	private Integer id;
	private Integer idTipoPoliza;
	private Boolean proc;
	
	public PEPolizaTo() {
		
	}
	
	public PEPolizaTo(Integer idPoliza, Boolean procesado) {
		this.id = idPoliza;
		this.proc = procesado;
	}
	
	/**
	 * Starts the poliza as not processed; the other two constructors leave idTipoPoliza null, and
	 * the no-argument one also leaves proc null.
	 */
	public PEPolizaTo(Integer idPoliza, Integer idTipoPoliza) {
		this.id = idPoliza;
		this.setIdTipoPoliza(idTipoPoliza);
		this.proc = false;
}
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Boolean getProc() {
		return proc;
	}
	public void setProc(Boolean proc) {
		this.proc = proc;
	}

	public Integer getIdTipoPoliza() {
		return idTipoPoliza;
	}

	public void setIdTipoPoliza(Integer idTipoPoliza) {
		this.idTipoPoliza = idTipoPoliza;
	}

	@Override
	public String toString() {
		return "PEPolizaTo [id=" + id + ", idTipoPoliza=" + idTipoPoliza + ", proc=" + proc + "]";
	}
}
