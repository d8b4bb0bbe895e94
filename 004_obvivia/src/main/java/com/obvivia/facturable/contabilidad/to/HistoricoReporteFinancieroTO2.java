/*
 * Holds a variant of the historical report row for tblHistoricoReporteFinanciero2 that adds a unit
 * id and stores every id and the month as a primitive int. Setters fill the bean, and toSQLInsert
 * turns it into a single INSERT with eight values in the declared column order.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class HistoricoReporteFinancieroTO2 implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive ints default to 0, so an id that is never set is written as 0 rather than null.
	 */
	private int idHistorico;
	private int idReporteFinanciero;
	private int idEjercicio;
	private int mes;
	private int idUnidad;
	private Boolean acumulativo;
	private Boolean vigente;
	private int idEmpresa;
	
	public int getIdHistorico() {
		return idHistorico;
	}

	public void setIdHistorico(int idHistorico) {
		this.idHistorico = idHistorico;
	}

	public int getIdReporteFinanciero() {
		return idReporteFinanciero;
	}

	public void setIdReporteFinanciero(int idReporteFinanciero) {
		this.idReporteFinanciero = idReporteFinanciero;
	}

	public int getIdEjercicio() {
		return idEjercicio;
	}

	public void setIdEjercicio(int idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	
	/**
	 * Boxes the primitive into an Integer, so the result is never null.
	 */
	public Integer getMes() {
		return mes;
	}

	public void setMes(int mes) {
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

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	
	
	public int getIdUnidad() {
		return idUnidad;
	}

	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
	}

	@Override
	public String toString() {
		return "HistoricoReporteFinanciero2 [idHistorico=" + idHistorico + ", idReporteFinanciero=" + idReporteFinanciero 
				+ ", idEjercicio=" + idEjercicio+ ", mes=" + mes+ ", idUnidad=" + idUnidad + ", acumulativo=" + acumulativo+ ", vigente=" + vigente + "]";
	}
	/**
	 * Only acumulativo and vigente can be null, and either one being null throws
	 * NullPointerException on unboxing. Example: ids 5, 2, 7, month 3, unit 4, true, false and
	 * company 1 give VALUES (5, 2, 7, 3,4, 1, 0, 1);.
	 */
	public String toSQLInsert() {
		return "INSERT INTO tblHistoricoReporteFinanciero2 (idHistorico, idReporteFinanciero, idEjercicio, mes, idUnidad, acumulativo, vigente, idEmpresa) VALUES ("
				+ idHistorico + ", " + idReporteFinanciero + ", "+ idEjercicio + ", " + mes + ","+ idUnidad + ", "+(acumulativo?"1":"0") + ", " +(vigente?"1":"0") + ", " + idEmpresa + ");";
	}

}
