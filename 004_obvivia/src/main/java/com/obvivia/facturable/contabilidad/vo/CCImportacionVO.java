/*
 * Represents one account read during an import, with its children kept in hijas so that a whole
 * chart can be held as a tree. toTO and toVO project a single node into a CuentaContableTO and
 * into a flat CuentaContableImportacionVO. Neither projection carries the children along, so a
 * caller that needs the whole tree must walk hijas itself.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class CCImportacionVO implements Serializable{

	private static final long serialVersionUID = 1L;

	private Integer idCuenta;
	private Integer idCuentaPadre;
	private String noCuenta;
	private String nombreCuenta;
	private BigDecimal saldo;
	/**
	 * These int fields default to 0 when never set, while the boxed Integer ids default to null.
	 */
	private int naturaleza;
	private int rubro;
	private String codigoSAT;
	private Integer idCodigoSAT;
	private int nivel;
	private Boolean afectable;
	
	/**
	 * Starts as an empty list, so children can be added and toString can count them without a null
	 * check; setHijas replaces the list by reference.
	 */
	private ArrayList<CCImportacionVO> hijas = new ArrayList<>();
	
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
	public ArrayList<CCImportacionVO> getHijas() {
		return hijas;
	}
	public void setHijas(ArrayList<CCImportacionVO> hijas) {
		this.hijas = hijas;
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
	 * Copies the ids, number, name, naturaleza, rubro, nivel and afectable. The SAT grouping goes
	 * across only as idCodigoSAT, and saldo is not carried over.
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
		to.setAfectable(this.afectable);
		return to;
	}
	
	/**
	 * The flat copy always gets a saldo of zero, not this node's saldo, and afectable is not
	 * copied.
	 */
	public CuentaContableImportacionVO toVO() {
		CuentaContableImportacionVO vo = new CuentaContableImportacionVO();
		vo.setIdCuenta(idCuenta);
		vo.setIdCuentaPadre(idCuentaPadre);
		vo.setNoCuenta(noCuenta);
		vo.setNombreCuenta(nombreCuenta);
		vo.setSaldo(BigDecimal.ZERO);
		vo.setNaturaleza(naturaleza);
		vo.setRubro(rubro);
		vo.setNivel(nivel);
		vo.setCodigoSAT(codigoSAT);
		vo.setIdCodigoSAT(idCodigoSAT);
		return vo;
	}
	
	@Override
	public String toString() {
		// Prints only the number of children, so nested nodes are not printed.
		return "CCImportacionVO [noCuenta=" + noCuenta + ", nombreCuenta=" + nombreCuenta + ", saldo=" + saldo
				+ ", naturaleza=" + naturaleza + ", rubro=" + rubro + ", codigoSAT=" + codigoSAT + ", idCodigoSAT="
				+ idCodigoSAT + ", nivel=" + nivel + ", hijas=" + hijas.size() + "]";
	}
	public Boolean getAfectable() {
		return afectable;
	}
	public void setAfectable(Boolean afectable) {
		this.afectable = afectable;
	}
}
