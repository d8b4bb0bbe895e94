package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

/**
 * Summary of a payroll period: dates as strings, the totals of perceptions, deductions and other
 * payments, the net amount, and the ids of the employer, the periodicity, the period and two
 * policies.
 */
public class ResultadoPeriodoVO {

	private BigDecimal deducciones;
	private String fechaFinal;
	private String fechaInicial;
	private String fechaPago;
	private String identificador;
	/**
	 * neto is stored as given. Nothing here derives it from percepciones, deducciones and
	 * otrosPagos.
	 */
	private BigDecimal neto;
	private BigDecimal percepciones;
	private int idPatron;
	/**
	 * The accessors keep this field's spelling. Renaming the field or the methods changes the
	 * property name that callers bind to.
	 */
	private int idPeridicidad;
	private int idPeriodo;
	/**
	 * Both policy ids are primitives, so a period without a policy reads 0 rather than null.
	 */
	private int idPoliza;
	private int idPolizaEgreso;
	private BigDecimal otrosPagos;

	public BigDecimal getDeducciones() {
		return deducciones;
	}
	public void setDeducciones(BigDecimal deducciones) {
		this.deducciones = deducciones;
	}
	public String getFechaFinal() {
		return fechaFinal;
	}
	public void setFechaFinal(String fechaFinal) {
		this.fechaFinal = fechaFinal;
	}
	public String getFechaInicial() {
		return fechaInicial;
	}
	public void setFechaInicial(String fechaInicial) {
		this.fechaInicial = fechaInicial;
	}
	public String getFechaPago() {
		return fechaPago;
	}
	public void setFechaPago(String fechaPago) {
		this.fechaPago = fechaPago;
	}
	public String getIdentificador() {
		return identificador;
	}
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}
	public BigDecimal getNeto() {
		return neto;
	}
	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}
	public BigDecimal getPercepciones() {
		return percepciones;
	}
	public void setPercepciones(BigDecimal percepciones) {
		this.percepciones = percepciones;
	}
	public int getIdPatron() {
		return idPatron;
	}
	public void setIdPatron(int idPatron) {
		this.idPatron = idPatron;
	}
	public int getIdPeridicidad() {
		return idPeridicidad;
	}
	public void setIdPeridicidad(int idPeridicidad) {
		this.idPeridicidad = idPeridicidad;
	}
	public int getIdPeriodo() {
		return idPeriodo;
	}
	public void setIdPeriodo(int idPeriodo) {
		this.idPeriodo = idPeriodo;
	}
	public int getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(int idPoliza) {
		this.idPoliza = idPoliza;
	}
	public int getIdPolizaEgreso() {
		return idPolizaEgreso;
	}
	public void setIdPolizaEgreso(int idPolizaEgreso) {
		this.idPolizaEgreso = idPolizaEgreso;
	}
	public BigDecimal getOtrosPagos() {
		return otrosPagos;
	}
	public void setOtrosPagos(BigDecimal otrosPagos) {
		this.otrosPagos = otrosPagos;
	}
}
