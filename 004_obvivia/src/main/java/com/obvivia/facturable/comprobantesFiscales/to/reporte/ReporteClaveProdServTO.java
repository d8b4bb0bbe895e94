/*
 * Holds one row of a product and service key report: the report row id, company, fiscal year and
 * month, four classification ids (type, division, group, class), the key text, and the entry and
 * exit quantities and amounts. The four totals start at BigDecimal.ZERO, so an accumulator can add
 * to a new row without a null check. The setters return void and do no validation. toString prints
 * every field for logging.
 */
package com.obvivia.facturable.comprobantesFiscales.to.reporte;

import java.math.BigDecimal;

public class ReporteClaveProdServTO{
	private int idReporteClaveProdServ;
	private int idEmpresa;
	private int idEjercicio;
	/**
	 * Plain int with no range check; 0 until set.
	 */
	private int mes;
	private int idTipo;
	private int idDivision;
	private int idGrupo;
	private int idClase;
	/**
	 * Only text field in the row; null until setClave is called, and toString then prints "null".
	 */
	private String clave;
	/**
	 * The ZERO start values mean a row with no movements reports 0 rather than null, as long as no
	 * setter overwrites a total with null.
	 */
	private BigDecimal cantidadEntrada = BigDecimal.ZERO;
	private BigDecimal importeEntrada = BigDecimal.ZERO;
	/**
	 * Exit totals are kept apart from entry totals; this class never nets or combines them.
	 */
	private BigDecimal cantidadSalida = BigDecimal.ZERO;
	private BigDecimal importeSalida = BigDecimal.ZERO;

	public int getIdReporteClaveProdServ() {
		return idReporteClaveProdServ;
	}

	public void setIdReporteClaveProdServ(int idReporteClaveProdServ) {
		this.idReporteClaveProdServ = idReporteClaveProdServ;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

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

	public BigDecimal getCantidadEntrada() {
		return cantidadEntrada;
	}

	/**
	 * Replaces the value instead of adding to it, so accumulating callers must pass the running
	 * sum, for example getCantidadEntrada().add(q).
	 */
	public void setCantidadEntrada(BigDecimal cantidadEntrada) {
		this.cantidadEntrada = cantidadEntrada;
	}

	public BigDecimal getImporteEntrada() {
		return importeEntrada;
	}

	public void setImporteEntrada(BigDecimal importeEntrada) {
		this.importeEntrada = importeEntrada;
	}

	public BigDecimal getCantidadSalida() {
		return cantidadSalida;
	}

	public void setCantidadSalida(BigDecimal cantidadSalida) {
		this.cantidadSalida = cantidadSalida;
	}

	public BigDecimal getImporteSalida() {
		return importeSalida;
	}

	public void setImporteSalida(BigDecimal importeSalida) {
		this.importeSalida = importeSalida;
	}

	@Override
	public String toString() {
		return "ReporteClaveProdServTO [idReporteClaveProdServ=" + idReporteClaveProdServ + ", idEmpresa=" + idEmpresa
				+ ", idEjercicio=" + idEjercicio + ", mes=" + mes + ", idTipo=" + idTipo + ", idDivision=" + idDivision
				+ ", idGrupo=" + idGrupo + ", idClase=" + idClase + ", clave=" + clave + ", cantidadEntrada="
				+ cantidadEntrada + ", importeEntrada=" + importeEntrada + ", cantidadSalida=" + cantidadSalida
				+ ", importeSalida=" + importeSalida + "]";
	}
}
