package com.obvivia.facturable.contabilidad.dto;

import java.math.BigDecimal;

/**
 * Mutable per-account holder; the BigDecimal amounts stay null until set, so sums over them need a
 * null check first.
 */
public class BalanzaCuentaDTO {

	private BigDecimal abonos;
	private BigDecimal cargos;
	private int idCentro;
	/**
	 * idCuenta and idCuentaMayor are Integer and may be null, unlike the int ids here that read 0
	 * when unset.
	 */
	private Integer idCuenta;
	private Integer idCuentaMayor;
	private int idEjercicio;
	private int idProyecto;
	private int idUnidad;
	private int mes;
	/**
	 * Read with CuentaNivel.fromInt: 1 or less is MAYOR, 2 and up SUBCUENTA.
	 */
	private int nivel;
	private String noCuenta;
	private String nombreCuenta;
	private BigDecimal saldoFinal;
	private BigDecimal saldoInicial;
	private int idEmpresa;
	/**
	 * naturaleza and naturalezaStr are set independently; neither is derived from the other, so
	 * both must be filled.
	 */
	private int naturaleza;
	private String naturalezaStr;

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
	public int getIdCentro() {
		return idCentro;
	}
	public void setIdCentro(int idCentro) {
		this.idCentro = idCentro;
	}
	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public Integer getIdCuentaMayor() {
		return idCuentaMayor;
	}
	public void setIdCuentaMayor(Integer idCuentaMayor) {
		this.idCuentaMayor = idCuentaMayor;
	}
	public int getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(int idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public int getIdProyecto() {
		return idProyecto;
	}
	public void setIdProyecto(int idProyecto) {
		this.idProyecto = idProyecto;
	}
	public int getIdUnidad() {
		return idUnidad;
	}
	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
	}
	public int getMes() {
		return mes;
	}
	public void setMes(int mes) {
		this.mes = mes;
	}
	public int getNivel() {
		return nivel;
	}
	public void setNivel(int nivel) {
		this.nivel = nivel;
	}
	public String getNoCuenta() {
		return noCuenta;
	}
	public void setNoCuenta(String noCuenta) {
		this.noCuenta = noCuenta;
	}
	public String getNombreCuenta() {
		return nombreCuenta;
	}
	public void setNombreCuenta(String nombreCuenta) {
		this.nombreCuenta = nombreCuenta;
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
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public int getNaturaleza() {
		return naturaleza;
	}
	public void setNaturaleza(int naturaleza) {
		this.naturaleza = naturaleza;
	}
	public String getNaturalezaStr() {
		return naturalezaStr;
	}
	public void setNaturalezaStr(String naturalezaStr) {
		this.naturalezaStr = naturalezaStr;
	}
}
