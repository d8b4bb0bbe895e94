package com.obvivia.facturable.contabilidad.to;

import java.math.BigDecimal;

public class PolizaExportacionSatTO {

	/**
	 * Null until set, so totals over abono and cargo need a null check.
	 */
	private BigDecimal abono;
	private BigDecimal cargo;
	private String descripcion;
	private int dia;
	private int ejercicio;
	private int idEmpresa;
	/**
	 * Integer and may be null; idPoliza is an int here but an Integer in MovimientoPolizaTO.
	 */
	private Integer idExportacion;
	private int idPoliza;
	private int mes;
	private String numero;
	private String observaciones;
	/**
	 * tipoPoliza is text while tipoSAT is an int to compare with TipoSAT.getId(); the two are set
	 * separately.
	 */
	private String tipoPoliza;
	/**
	 * Plain int, so an unset value reads 0, which matches no TipoSAT id.
	 */
	private int tipoSAT;

	public BigDecimal getAbono() {
		return abono;
	}
	public void setAbono(BigDecimal abono) {
		this.abono = abono;
	}
	public BigDecimal getCargo() {
		return cargo;
	}
	public void setCargo(BigDecimal cargo) {
		this.cargo = cargo;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getDia() {
		return dia;
	}
	public void setDia(int dia) {
		this.dia = dia;
	}
	public int getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(int ejercicio) {
		this.ejercicio = ejercicio;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(Integer idExportacion) {
		this.idExportacion = idExportacion;
	}
	public int getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(int idPoliza) {
		this.idPoliza = idPoliza;
	}
	public int getMes() {
		return mes;
	}
	public void setMes(int mes) {
		this.mes = mes;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getObservaciones() {
		return observaciones;
	}
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}
	public String getTipoPoliza() {
		return tipoPoliza;
	}
	public void setTipoPoliza(String tipoPoliza) {
		this.tipoPoliza = tipoPoliza;
	}
	public int getTipoSAT() {
		return tipoSAT;
	}
	public void setTipoSAT(int tipoSAT) {
		this.tipoSAT = tipoSAT;
	}
}
