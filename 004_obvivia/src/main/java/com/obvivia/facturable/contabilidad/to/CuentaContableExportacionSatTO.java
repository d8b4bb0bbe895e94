package com.obvivia.facturable.contabilidad.to;

public class CuentaContableExportacionSatTO {

	/**
	 * Integer and null until set, unlike the int ids that read 0.
	 */
	private Integer idExportacion;
	private String codigoAgrupador;
	private int idCuenta;
	private int idEmpresa;
	/**
	 * Text here, while BalanzaCuentaDTO keeps naturaleza as an int plus naturalezaStr.
	 */
	private String naturaleza;
	/**
	 * Plain int, so an unset level reads 0, which CuentaNivel.fromInt maps to MAYOR.
	 */
	private int nivel;
	private String noCuenta;
	/**
	 * The parent is referenced by account number, not by id; nothing here checks that it exists.
	 */
	private String noCuentaPadre;
	private String nombre;
	private String rfc;
	private String rubroContable;

	public Integer getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(Integer idExportacion) {
		this.idExportacion = idExportacion;
	}
	public String getCodigoAgrupador() {
		return codigoAgrupador;
	}
	public void setCodigoAgrupador(String codigoAgrupador) {
		this.codigoAgrupador = codigoAgrupador;
	}
	public int getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(int idCuenta) {
		this.idCuenta = idCuenta;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getNaturaleza() {
		return naturaleza;
	}
	public void setNaturaleza(String naturaleza) {
		this.naturaleza = naturaleza;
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
	public String getNoCuentaPadre() {
		return noCuentaPadre;
	}
	public void setNoCuentaPadre(String noCuentaPadre) {
		this.noCuentaPadre = noCuentaPadre;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public String getRubroContable() {
		return rubroContable;
	}
	public void setRubroContable(String rubroContable) {
		this.rubroContable = rubroContable;
	}
}
