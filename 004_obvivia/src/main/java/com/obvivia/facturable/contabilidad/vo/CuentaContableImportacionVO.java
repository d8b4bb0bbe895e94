/*
 * Flat, serializable record of an imported account: the account and parent ids, the number, name
 * and saldo, and the naturaleza, rubro, nivel and SAT code values, with no child list. toTO turns
 * it into a CuentaContableTO.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class CuentaContableImportacionVO implements Serializable {

	private static final long serialVersionUID = 827552635860112125L;
	private Integer idCuenta;
	private Integer idCuentaPadre;
	private String noCuenta;
	private String nombreCuenta;
	private BigDecimal saldo;
	/**
	 * naturaleza, rubro and nivel are ints, so they read 0 when not set.
	 */
	private int naturaleza;
	private int rubro;
	private String codigoSAT;
	private Integer idCodigoSAT;
	private int nivel;
	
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
	public BigDecimal getSaldo() {
		return saldo;
	}
	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}
	public int getNaturaleza() {
		return naturaleza;
	}
	public void setNaturaleza(int naturaleza) {
		this.naturaleza = naturaleza;
	}
	public int getRubro() {
		return rubro;
	}
	
	public void setRubro(int rubro) {
		this.rubro = rubro;
	}
	
	public String getCodigoSAT() {
		return codigoSAT;
	}
	public void setCodigoSAT(String codigoSAT) {
		this.codigoSAT = codigoSAT;
	}
	public Integer getIdCodigoSAT() {
		return idCodigoSAT;
	}
	public void setIdCodigoSAT(Integer idCodigoSAT) {
		this.idCodigoSAT = idCodigoSAT;
	}
	public int getNivel() {
		return nivel;
	}
	public void setNivel(int nivel) {
		this.nivel = nivel;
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
	
	/**
	 * Copies every field except saldo and the codigoSAT text; the SAT grouping is carried only as
	 * idCodigoSAT. No afectable value is set, unlike the CCImportacionVO version of this method.
	 */
	public CuentaContableTO toTO() {
		CuentaContableTO to = new CuentaContableTO();
		to.setIdCuenta(this.idCuenta);
		to.setNoCuenta(this.noCuenta);
		to.setNombre(this.nombreCuenta);
		to.setNaturaleza(this.naturaleza);
		to.setIdCodigoAgrupadorSAT(this.idCodigoSAT);
		to.setRubro(this.rubro);
		to.setNivel(this.nivel);
		to.setIdCuentaPadre(this.idCuentaPadre);
		return to;
	}
	
	@Override
	public String toString() {
		// Prints under the CCImportacionVO label, the same prefix that class uses, and lists no
		// hijas count.
		return "CCImportacionVO [noCuenta=" + noCuenta + ", nombreCuenta=" + nombreCuenta + ", saldo=" + saldo
				+ ", naturaleza=" + naturaleza + ", rubro=" + rubro + ", codigoSAT=" + codigoSAT + ", idCodigoSAT="
				+ idCodigoSAT + ", nivel=" + nivel + "]";
	}
}
