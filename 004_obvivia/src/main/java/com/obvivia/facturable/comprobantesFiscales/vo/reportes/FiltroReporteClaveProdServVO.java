/*
 * Filter for a report by product/service key: fiscal year, month, the type, division, group and
 * class ids, and a key string, passed along through getters and setters only.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.io.Serializable;

public class FiltroReporteClaveProdServVO implements Serializable{
	private static final long serialVersionUID = 7393035500178107102L;
	/**
	 * Every numeric filter is a primitive int, so a value that was never set reads as 0 and cannot
	 * be told apart from an explicit 0; only clave can be null.
	 */
	private int idEjercicio;
	private int mes;
	private int idTipo;
	private int idDivision;
	private int idGrupo;
	private int idClase;
	private String clave;
	
	public int getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(int idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public int getMes() {
		return mes;
	}
	public void setMes(int mes) {
		this.mes = mes;
	}
	public int getIdTipo() {
		return idTipo;
	}
	public void setIdTipo(int idTipo) {
		this.idTipo = idTipo;
	}
	public int getIdDivision() {
		return idDivision;
	}
	public void setIdDivision(int idDivision) {
		this.idDivision = idDivision;
	}
	public int getIdGrupo() {
		return idGrupo;
	}
	public void setIdGrupo(int idGrupo) {
		this.idGrupo = idGrupo;
	}
	public int getIdClase() {
		return idClase;
	}
	public void setIdClase(int idClase) {
		this.idClase = idClase;
	}
	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	
	@Override
	public String toString() {
		return "FIltroReporteClaveProdServVO [idEjercicio=" + idEjercicio + ", mes=" + mes + ", idTipo=" + idTipo
				+ ", idDivision=" + idDivision + ", idGrupo=" + idGrupo + ", idClase=" + idClase + ", clave=" + clave
				+ "]";
	}
}
