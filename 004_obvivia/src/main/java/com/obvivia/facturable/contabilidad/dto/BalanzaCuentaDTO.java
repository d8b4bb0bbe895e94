package com.obvivia.facturable.contabilidad.dto;

import java.math.BigDecimal;

public class BalanzaCuentaDTO {

	private BigDecimal abonos;
	private BigDecimal cargos;
	private Integer idCentro;
	private Integer idCuenta;
	private Integer idCuentaMayor;
	private Integer idEjercicio;
	private Integer idProyecto;
	private Integer idUnidad;
	private Integer mes;
	private Integer nivel;
	private String noCuenta;
	private String nombreCuenta;
	private BigDecimal saldoFinal;
	private BigDecimal saldoInicial;
	private Integer idEmpresa;
	private Integer naturaleza;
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
	public Integer getIdCentro() {
		return idCentro;
	}
	public void setIdCentro(Integer idCentro) {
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
	public Integer getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public Integer getIdProyecto() {
		return idProyecto;
	}
	public void setIdProyecto(Integer idProyecto) {
		this.idProyecto = idProyecto;
	}
	public Integer getIdUnidad() {
		return idUnidad;
	}
	public void setIdUnidad(Integer idUnidad) {
		this.idUnidad = idUnidad;
	}
	public Integer getMes() {
		return mes;
	}
	public void setMes(Integer mes) {
		this.mes = mes;
	}
	public Integer getNivel() {
		return nivel;
	}
	public void setNivel(Integer nivel) {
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
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getNaturaleza() {
		return naturaleza;
	}
	public void setNaturaleza(Integer naturaleza) {
		this.naturaleza = naturaleza;
	}
	public String getNaturalezaStr() {
		return naturalezaStr;
	}
	public void setNaturalezaStr(String naturalezaStr) {
		this.naturalezaStr = naturalezaStr;
	}
}
