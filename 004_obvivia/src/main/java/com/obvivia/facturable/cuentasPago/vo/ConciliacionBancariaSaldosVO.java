/*
 * Holds one account's reconciliation totals for a given year and month, with the account name and
 * the time the reconciliation was done. The four amounts are income and expense totals, each split
 * into credited and in-transit. The constructor starts all four at zero, so tieneSaldos can
 * compare them right away. tieneSaldos then reports whether any total is strictly positive.
 */
package com.obvivia.facturable.cuentasPago.vo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ConciliacionBancariaSaldosVO {
	
	private String nombreCuenta;
	private LocalDateTime fechaConciliacionBancariaRealizada;
	private Integer anioConciliado;
	private Integer mesConciliado;
	private BigDecimal totalIngresosAcreditados;
	private BigDecimal totalIngresosEnTransito;
	private BigDecimal totalEgresosAcreditados;
	private BigDecimal totalEgresosEnTransito;
	
	
	/**
	 * Starting every total at BigDecimal.ZERO lets tieneSaldos run on a fresh object without a
	 * NullPointerException. Passing null to one of the total setters brings that risk back,
	 * because tieneSaldos calls compareTo on each field.
	 */
	public ConciliacionBancariaSaldosVO() {
		this.totalIngresosAcreditados = BigDecimal.ZERO;
		this.totalIngresosEnTransito = BigDecimal.ZERO;
		this.totalEgresosAcreditados = BigDecimal.ZERO;
		this.totalEgresosEnTransito = BigDecimal.ZERO;
	}


	public String getNombreCuenta() {
		return nombreCuenta;
	}


	public void setNombreCuenta(String nombreCuenta) {
		this.nombreCuenta = nombreCuenta;
	}


	public LocalDateTime getFechaConciliacionBancariaRealizada() {
		return fechaConciliacionBancariaRealizada;
	}


	public void setFechaConciliacionBancariaRealizada(LocalDateTime fechaConciliacionBancariaRealizada) {
		this.fechaConciliacionBancariaRealizada = fechaConciliacionBancariaRealizada;
	}


	public Integer getAnioConciliado() {
		return anioConciliado;
	}


	public void setAnioConciliado(Integer anioConciliado) {
		this.anioConciliado = anioConciliado;
	}


	public Integer getMesConciliado() {
		return mesConciliado;
	}


	public void setMesConciliado(Integer mesConciliado) {
		this.mesConciliado = mesConciliado;
	}


	public BigDecimal getTotalIngresosAcreditados() {
		return totalIngresosAcreditados;
	}


	public void setTotalIngresosAcreditados(BigDecimal totalIngresosAcreditados) {
		this.totalIngresosAcreditados = totalIngresosAcreditados;
	}


	public BigDecimal getTotalIngresosEnTransito() {
		return totalIngresosEnTransito;
	}


	public void setTotalIngresosEnTransito(BigDecimal totalIngresosEnTransito) {
		this.totalIngresosEnTransito = totalIngresosEnTransito;
	}


	public BigDecimal getTotalEgresosAcreditados() {
		return totalEgresosAcreditados;
	}


	public void setTotalEgresosAcreditados(BigDecimal totalEgresosAcreditados) {
		this.totalEgresosAcreditados = totalEgresosAcreditados;
	}


	public BigDecimal getTotalEgresosEnTransito() {
		return totalEgresosEnTransito;
	}


	public void setTotalEgresosEnTransito(BigDecimal totalEgresosEnTransito) {
		this.totalEgresosEnTransito = totalEgresosEnTransito;
	}
	
	
	/**
	 * BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so "== 1" means strictly greater
	 * than zero and 0.00 counts as zero. For example, with three totals at 0 and
	 * totalEgresosEnTransito at -5, every test fails and the result is false. With
	 * totalIngresosEnTransito at 0.01, the result is true. Evaluation stops at the first positive
	 * total.
	 */
	public Boolean tieneSaldos() {
		return totalIngresosAcreditados.compareTo(BigDecimal.ZERO) == 1 ||
				totalIngresosEnTransito.compareTo(BigDecimal.ZERO) == 1 ||
				totalEgresosAcreditados.compareTo(BigDecimal.ZERO) == 1 ||
				totalEgresosEnTransito.compareTo(BigDecimal.ZERO) == 1;
	}


	@Override
	public String toString() {
		return "ConciliacionBancariaSaldosVO [nombreCuenta=" + nombreCuenta + ", fechaConciliacionBancariaRealizada="
				+ fechaConciliacionBancariaRealizada + ", anioConciliado=" + anioConciliado + ", mesConciliado="
				+ mesConciliado + ", totalIngresosAcreditados=" + totalIngresosAcreditados
				+ ", totalIngresosEnTransito=" + totalIngresosEnTransito + ", totalEgresosAcreditados="
				+ totalEgresosAcreditados + ", totalEgresosEnTransito=" + totalEgresosEnTransito + "]";
	}

}
