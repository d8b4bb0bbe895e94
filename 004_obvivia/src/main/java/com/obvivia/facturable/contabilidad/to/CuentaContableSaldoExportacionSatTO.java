package com.obvivia.facturable.contabilidad.to;

import java.math.BigDecimal;

public class CuentaContableSaldoExportacionSatTO {

	/**
	 * Integer and may be null, while every other id here is an int that reads 0 until set.
	 */
	private Integer idExportacion;
	/**
	 * The four amounts are BigDecimal and null until set, so sums over them need a null check.
	 */
	private BigDecimal abonos;
	private BigDecimal cargos;
	private String codigoAgrupador;
	/**
	 * ejercicio and idEjercicio are separate fields, as in EjercicioTO; neither is derived from
	 * the other.
	 */
	private int ejercicio;
	private int idCuenta;
	private int idEjercicio;
	private int idEmpresa;
	private int mes;
	private int nivel;
	private String noCuenta;
	private String nombre;
	/**
	 * Set independently of codigoAgrupador; nothing here keeps the name matching the code.
	 */
	private String nombreCodigoAgrupador;
	private BigDecimal saldoFinal;
	private BigDecimal saldoInicial;

	public Integer getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(Integer idExportacion) {
		this.idExportacion = idExportacion;
	}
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
	public String getCodigoAgrupador() {
		return codigoAgrupador;
	}
	public void setCodigoAgrupador(String codigoAgrupador) {
		this.codigoAgrupador = codigoAgrupador;
	}
	public int getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(int ejercicio) {
		this.ejercicio = ejercicio;
	}
	public int getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(int idCuenta) {
		this.idCuenta = idCuenta;
	}
	public int getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(int idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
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
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getNombreCodigoAgrupador() {
		return nombreCodigoAgrupador;
	}
	public void setNombreCodigoAgrupador(String nombreCodigoAgrupador) {
		this.nombreCodigoAgrupador = nombreCodigoAgrupador;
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
