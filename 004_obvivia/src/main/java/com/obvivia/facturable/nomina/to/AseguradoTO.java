/*
 * Serializable holder of an asegurado's social security number, salary, payment type and credit
 * data, linked through idEmpleado and idPatron. Every field except fechaAlta and fechaBaja starts
 * at 0, ZERO, false or empty text rather than null. Getters therefore return non-null values until
 * a setter stores null. VariableAfectacionHelper reads salarioDiario to supply SALARIO_DIARIO.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class AseguradoTO implements Serializable {
	
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2010908412995316188L;
	private Integer idAsegurado = 0;
	private Integer idEmpleado = 0;
	private Integer idPatron = 0;
	private String noSeguroSocial = ""; 
	/**
	 * Defaults to ZERO, so an unset salary makes SALARIO_DIARIO evaluate to 0 instead of failing
	 * as a missing value in the interpreter.
	 */
	private BigDecimal salarioDiario = BigDecimal.ZERO;
	private BigDecimal salarioDiarioIntegrado = BigDecimal.ZERO;
	/**
	 * Dates are kept as plain strings with no format check, and unlike the other fields they start
	 * null.
	 */
	private String fechaAlta;
	private String fechaBaja;
	private Integer idTipoPago = 0;
	/**
	 * The Boolean fields default to false, so unboxing a new object's flags does not throw
	 * NullPointerException.
	 */
	private Boolean tieneInfonavit = false;
	private BigDecimal factorDescuento = BigDecimal.ZERO;
	private String noCredito = "";
	private Boolean activo = false;
	
	public Integer getIdAsegurado() {
		return idAsegurado;
	}
	public void setIdAsegurado(Integer idAsegurado) {
		this.idAsegurado = idAsegurado;
	}
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public Integer getIdPatron() {
		return idPatron;
	}
	public void setIdPatron(Integer idPatron) {
		this.idPatron = idPatron;
	}
	public String getNoSeguroSocial() {
		return noSeguroSocial;
	}
	public void setNoSeguroSocial(String noSeguroSocial) {
		this.noSeguroSocial = noSeguroSocial;
	}
	public BigDecimal getSalarioDiario() {
		return salarioDiario;
	}
	public void setSalarioDiario(BigDecimal salarioDiario) {
		this.salarioDiario = salarioDiario;
	}
	public BigDecimal getSalarioDiarioIntegrado() {
		return salarioDiarioIntegrado;
	}
	public void setSalarioDiarioIntegrado(BigDecimal salarioDiarioIntegrado) {
		this.salarioDiarioIntegrado = salarioDiarioIntegrado;
	}
	public String getFechaAlta() {
		return fechaAlta;
	}
	public void setFechaAlta(String fechaAlta) {
		this.fechaAlta = fechaAlta;
	}
	public String getFechaBaja() {
		return fechaBaja;
	}
	public void setFechaBaja(String fechaBaja) {
		this.fechaBaja = fechaBaja;
	}
	public Integer getIdTipoPago() {
		return idTipoPago;
	}
	public void setIdTipoPago(Integer idTipoPago) {
		this.idTipoPago = idTipoPago;
	}
	public Boolean getTieneInfonavit() {
		return tieneInfonavit;
	}
	public void setTieneInfonavit(Boolean tieneInfonavit) {
		this.tieneInfonavit = tieneInfonavit;
	}
	public BigDecimal getFactorDescuento() {
		return factorDescuento;
	}
	public void setFactorDescuento(BigDecimal factorDescuento) {
		this.factorDescuento = factorDescuento;
	}
	public Boolean getActivo() {
		return activo;
	}
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	public String getNoCredito() {
		return noCredito;
	}
	public void setNoCredito(String noCredito) {
		this.noCredito = noCredito;
	}
	/**
	 * Lists all thirteen fields in declaration order.
	 */
	@Override
	public String toString() {
		return "AseguradoTO [idAsegurado=" + idAsegurado + ", idEmpleado=" + idEmpleado + ", idPatron=" + idPatron
				+ ", noSeguroSocial=" + noSeguroSocial + ", salarioDiario=" + salarioDiario
				+ ", salarioDiarioIntegrado=" + salarioDiarioIntegrado + ", fechaAlta=" + fechaAlta + ", fechaBaja="
				+ fechaBaja + ", idTipoPago=" + idTipoPago + ", tieneInfonavit=" + tieneInfonavit + ", factorDescuento="
				+ factorDescuento + ", noCredito=" + noCredito + ", activo=" + activo + "]";
	}
}
