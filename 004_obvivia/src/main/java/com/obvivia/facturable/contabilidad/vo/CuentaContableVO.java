/*
 * Serializable view of an account that holds several references twice: an id (idCuentaPadre,
 * idBanco, idCodigoAgrupadorSAT, idDeduccion, rubro) next to its text form (cuentaPadre, banco,
 * codigoAgrupadorSAT, deduccion, rubroContable). naturaleza exists both as text and as
 * intNaturaleza. Every numeric field is a boxed Integer, so each can be null. The setters store
 * values as given, and nothing here keeps an id and its text in step.
 */
package com.obvivia.facturable.contabilidad.vo;

import java.io.Serializable;

public class CuentaContableVO implements Serializable {

	/**
	 * An explicit serial version fixes the stream identity instead of letting the JVM compute it
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private Integer idCuenta;
	private Integer idCuentaPadre;
	private String noCuenta;
	private String nombre;
	private Integer idEmpresa;
	/**
	 * Text form of the nature; intNaturaleza holds the numeric form, and the two are set
	 * independently.
	 */
	private String naturaleza;
	private Integer intNaturaleza;
	private Integer idBanco;
	private Integer idCodigoAgrupadorSAT;
	private Integer idDeduccion;
	private Integer rubro;
	private Integer nivel;
	private String cuentaPadre;
	private String banco;
	private String codigoAgrupadorSAT;
	private String deduccion;
	private String rubroContable;
	private String label;
	/**
	 * Kept as text here, whereas CCImportacionVO holds a field of the same name as a Boolean.
	 */
	private String afectable;
	private String nombreAgrupador;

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
	public Integer getIdBanco() {
		return idBanco;
	}
	public void setIdBanco(Integer idBanco) {
		this.idBanco = idBanco;
	}
	public Integer getIdCodigoAgrupadorSAT() {
		return idCodigoAgrupadorSAT;
	}
	public void setIdCodigoAgrupadorSAT(Integer idCodigoAgrupadorSAT) {
		this.idCodigoAgrupadorSAT = idCodigoAgrupadorSAT;
	}
	public Integer getIdDeduccion() {
		return idDeduccion;
	}
	public void setIdDeduccion(Integer idDeduccion) {
		this.idDeduccion = idDeduccion;
	}
	public Integer getRubro() {
		return rubro;
	}
	public void setRubro(Integer rubro) {
		this.rubro = rubro;
	}
	public Integer getNivel() {
		return nivel;
	}
	public void setNivel(Integer nivel) {
		this.nivel = nivel;
	}
	public String getCuentaPadre() {
		return cuentaPadre;
	}
	
	public void setCuentaPadre(String cuentaPadre) {
		this.cuentaPadre = cuentaPadre;
	}
	public String getBanco() {
		return banco;
	}
	public void setBanco(String banco) {
		this.banco = banco;
	}
	public String getCodigoAgrupadorSAT() {
		return codigoAgrupadorSAT;
	}
	public void setCodigoAgrupadorSAT(String codigoAgrupadorSAT) {
		this.codigoAgrupadorSAT = codigoAgrupadorSAT;
	}
	public String getDeduccion() {
		return deduccion;
	}
	public void setDeduccion(String deduccion) {
		this.deduccion = deduccion;
	}
	public String getRubroContable() {
		return rubroContable;
	}
	public void setRubroContable(String rubroContable) {
		this.rubroContable = rubroContable;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	@Override
	public String toString() {
		// Prints every field except afectable, nombreAgrupador and intNaturaleza.
		return "CuentaContableVO [idCuenta=" + idCuenta + ", idCuentaPadre=" + idCuentaPadre + ", noCuenta=" + noCuenta
				+ ", nombre=" + nombre + ", idEmpresa=" + idEmpresa + ", naturaleza=" + naturaleza + ", idBanco="
				+ idBanco + ", idCodigoAgrupadorSAT=" + idCodigoAgrupadorSAT + ", idDeduccion=" + idDeduccion
				+ ", rubro=" + rubro + ", nivel=" + nivel + ", cuentaPadre=" + cuentaPadre + ", banco=" + banco
				+ ", codigoAgrupadorSAT=" + codigoAgrupadorSAT + ", deduccion=" + deduccion + ", rubroContable="
				+ rubroContable + ", label=" + label + "]";
	}
	public String getAfectable() {
		return afectable;
	}
	public void setAfectable(String afectable) {
		this.afectable = afectable;
	}
	public String getNombreAgrupador() {
		return nombreAgrupador;
	}
	public void setNombreAgrupador(String nombreAgrupador) {
		this.nombreAgrupador = nombreAgrupador;
	}
	/**
	 * May be null, so a caller that unboxes it into an int must check first.
	 */
	public Integer getIntNaturaleza() {
		return intNaturaleza;
	}
	public void setIntNaturaleza(Integer intNaturaleza) {
		this.intNaturaleza = intNaturaleza;
	}
}
