/*
 * Carries one row of tblHistoricoReporteFinanciero and can render itself as the INSERT statement
 * for that table. Values go in through setters, and toSQLInsert reads all seven fields in the
 * column order idHistorico, idReporteFinanciero, idEjercicio, mes, acumulativo, vigente,
 * idEmpresa.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class HistoricoReporteFinancieroTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Integer idHistorico;
	private Integer idReporteFinanciero;
	private Integer idEjercicio;
	private Integer mes;
	/**
	 * Both flags must be set before toSQLInsert runs, because its ternaries unbox them and a null
	 * Boolean throws NullPointerException there.
	 */
	private Boolean acumulativo;
	private Boolean vigente;
	private Integer idEmpresa;
	
	public Integer getIdHistorico() {
		return idHistorico;
	}

	public void setIdHistorico(Integer idHistorico) {
		this.idHistorico = idHistorico;
	}

	public Integer getIdReporteFinanciero() {
		return idReporteFinanciero;
	}

	public void setIdReporteFinanciero(Integer idReporteFinanciero) {
		this.idReporteFinanciero = idReporteFinanciero;
	}

	public Integer getIdEjercicio() {
		return idEjercicio;
	}

	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	
	public Integer getMes() {
		return mes;
	}

	public void setMes(Integer mes) {
		this.mes = mes;
	}

	public Boolean getVigente() {
		return vigente;
	}

	public void setVigente(Boolean vigente) {
		this.vigente = vigente;
	}

	public Boolean getAcumulativo() {
		return acumulativo;
	}

	public void setAcumulativo(Boolean acumulativo) {
		this.acumulativo = acumulativo;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	@Override
	public String toString() {
		return "HistoricoReporteFinanciero [idHistorico=" + idHistorico + ", idReporteFinanciero=" + idReporteFinanciero 
				+ ", idEjercicio=" + idEjercicio+ ", mes=" + mes + ", acumulativo=" + acumulativo+ ", vigente=" + vigente + "]";
	}
	/**
	 * Integers are concatenated as they are, so a null one becomes the SQL literal null, and the
	 * booleans become 1 or 0. Example: 5, 2, 7, 3, true, false, 1 yields VALUES (5, 2, 7, 3, 1, 0,
	 * 1);.
	 */
	public String toSQLInsert() {
		return "INSERT INTO tblHistoricoReporteFinanciero (idHistorico, idReporteFinanciero, idEjercicio, mes, acumulativo, vigente, idEmpresa) VALUES ("
				+ idHistorico + ", " + idReporteFinanciero + ", "+ idEjercicio + ", " + mes + ", "+(acumulativo?"1":"0") + ", " +(vigente?"1":"0") + ", " + idEmpresa + ");";
	}

}
