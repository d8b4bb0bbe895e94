package com.obvivia.facturable.contabilidad.to;

public class CuentaContableExportacionSatTO {

	private Integer idExportacion;
	private String codigoAgrupador;
	private Integer idCuenta;
	private Integer idEmpresa;
	private String naturaleza;
	private Integer nivel;
	private String noCuenta;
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
	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getNaturaleza() {
		return naturaleza;
	}
	public void setNaturaleza(String naturaleza) {
		this.naturaleza = naturaleza;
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
