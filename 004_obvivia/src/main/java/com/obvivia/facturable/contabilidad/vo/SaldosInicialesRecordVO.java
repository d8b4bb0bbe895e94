package com.obvivia.facturable.contabilidad.vo;

import java.math.BigDecimal;

public class SaldosInicialesRecordVO {

	private BigDecimal abono;
	private BigDecimal cargo;
	/**
	 * idCuenta is boxed and null until set.
	 */
	private Integer idCuenta;
	private String noCuenta;
	private String nombre;
	/**
	 * The text forms are kept apart from abono and cargo, and setting one never updates the other.
	 */
	private String strAbono;
	private String strCargo;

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
	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public String getNoCuenta() {
		return noCuenta;
	}
	public void setNoCuenta(String noCuenta) {
		this.noCuenta = noCuenta;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getStrAbono() {
		return strAbono;
	}
	public void setStrAbono(String strAbono) {
		this.strAbono = strAbono;
	}
	public String getStrCargo() {
		return strCargo;
	}
	public void setStrCargo(String strCargo) {
		this.strCargo = strCargo;
	}
}
