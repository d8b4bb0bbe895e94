/*
 * Describes one financial report definition for a company: its name, whether it uses two columns
 * and absolute values, the line types used for subtotal and total rows, and a column layout
 * string. All fields are nullable wrappers with plain accessors, so unset flags read as null, not
 * false.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

/**
 * TO (TransferObject) para los reportes financieros
 */
public class ReporteFinancieroTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer idReporteFinanciero;
	private Integer idEmpresa;
	private String nombre;
	private Boolean dobleCol;
	private Boolean valorAbs;
	/**
	 * The line types are integer codes stored as given. This class attaches no meaning to them and
	 * does not check their range.
	 */
	private Integer tipoLineaSubTotal;
	private Integer tipoLineaTotal;
	/**
	 * Kept as free text. No parsing or validation happens in this class.
	 */
	private String colLayOut;
		
	public Integer getIdReporteFinanciero() {
		return idReporteFinanciero;
	}
	public void setIdReporteFinanciero(Integer idReporteFinanciero) {
		this.idReporteFinanciero = idReporteFinanciero;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public Boolean getDobleCol() {
		return dobleCol;
	}
	public void setDobleCol(Boolean dobleCol) {
		this.dobleCol = dobleCol;
	}
	public Boolean getValorAbs() {
		return valorAbs;
	}
	public void setValorAbs(Boolean valorAbs) {
		this.valorAbs = valorAbs;
	}
	public Integer getTipoLineaSubTotal() {
		return tipoLineaSubTotal;
	}
	public void setTipoLineaSubTotal(Integer tipoLineaSubTotal) {
		this.tipoLineaSubTotal = tipoLineaSubTotal;
	}
	public Integer getTipoLineaTotal() {
		return tipoLineaTotal;
	}
	public void setTipoLineaTotal(Integer tipoLineaTotal) {
		this.tipoLineaTotal = tipoLineaTotal;
	}
	
	
	/**
	 * Leaves out colLayOut, whose accessors are declared after this method.
	 */
	@Override
	public String toString() {
		return "ReporteFinancieroTO [idReporteFinanciero=" + idReporteFinanciero + ", idEmpresa="
				+ idEmpresa + ", nombre=" + nombre + ", dobleCol=" + dobleCol + ", valorAbs=" + valorAbs
				+ ", tipoLineaSubTotal=" + tipoLineaSubTotal + ", tipoLineaTotal=" + tipoLineaTotal + "]";
	}
	public String getColLayOut() {
		return colLayOut;
	}
	public void setColLayOut(String colLayOut) {
		this.colLayOut = colLayOut;
	}		
}
