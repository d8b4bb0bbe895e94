package com.obvivia.facturable.contabilidad.to;

import java.math.BigDecimal;

/**
 * Every field is boxed, so an unset value is null; unboxing one into an int throws
 * NullPointerException.
 */
public class CuentaContableSaldoTO {

	/**
	 * Amounts are null until set, not zero; adding them needs a null check.
	 */
	private BigDecimal abonos;
	private BigDecimal cargos;
	private Integer idCuenta;
	/**
	 * Integer, so a row may carry null here; nothing in this class requires a parent.
	 */
	private Integer idCuentaPadre;
	private Integer idEjercicio;
	private Integer idEmpresa;
	private Integer mes;
	private BigDecimal saldoFinal;
	private BigDecimal saldoInicial;

	public BigDecimal getAbonos() {
		return abonos;
	}
	public void setAbonos(BigDecimal abonos) {
		this.abonos = abonos;
	}
	public BigDecimal getCargos() {
		return cargos;
	}
	public void setCargos(BigDecimal cargos) {
		this.cargos = cargos;
	}
	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public Integer getIdCuentaPadre() {
		return idCuentaPadre;
	}
	public void setIdCuentaPadre(Integer idCuentaPadre) {
		this.idCuentaPadre = idCuentaPadre;
	}
	public Integer getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getMes() {
		return mes;
	}
	public void setMes(Integer mes) {
		this.mes = mes;
	}
	public BigDecimal getSaldoFinal() {
		return saldoFinal;
	}
	public void setSaldoFinal(BigDecimal saldoFinal) {
		this.saldoFinal = saldoFinal;
	}
	public BigDecimal getSaldoInicial() {
		return saldoInicial;
	}
	public void setSaldoInicial(BigDecimal saldoInicial) {
		this.saldoInicial = saldoInicial;
	}
}
