/*
 * Holds one ledger-account search result: numeric ids for the account, its parent, the company and
 * several catalog links, paired with text for those links, plus the afectable and activa flags.
 * getCells turns a subset of these values into a list of spreadsheet cells from the toolkit's
 * excel package. Each cell gets a name, a TiposCeldas type and a value.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultadoBusquedaCuentaContableVO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a wrapper or a String, so unset values are null rather than zero or false.
	 */
	private Integer idCuenta;
	private Integer idCuentaPadre;
	private String noCuenta;
	private String nombre;
	private Integer idEmpresa;
	private Integer idNaturaleza;
	private Integer idBanco;
	private Integer idCodigoAgrupadorSAT;
	private Integer idDeduccion;
	private Integer idRubro;
	private Integer idNivel;
	/**
	 * These String fields sit beside the id fields of the same name (idCuentaPadre, idNaturaleza,
	 * idBanco and so on). No code here links the two, so each pair must be set separately and can
	 * disagree.
	 */
	private String cuentaPadre;
	private String naturaleza;
	private String banco;
	private String codigoAgrupadorSAT;
	private String deduccion;
	private String rubro;
	private String nivel;
	private Boolean afectable;
	private Boolean activa;
	/**
	 * Read only by its getter and toString; getCells never uses it.
	 */
	private String busquedaCuentaNombre;
	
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
	public Integer getIdNaturaleza() {
		return idNaturaleza;
	}
	public void setIdNaturaleza(Integer idNaturaleza) {
		this.idNaturaleza = idNaturaleza;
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
	public Integer getIdRubro() {
		return idRubro;
	}
	public void setIdRubro(Integer idRubro) {
		this.idRubro = idRubro;
	}
	public Integer getIdNivel() {
		return idNivel;
	}
	public void setIdNivel(Integer idNivel) {
		this.idNivel = idNivel;
	}
	public String getCuentaPadre() {
		return cuentaPadre;
	}
	public void setCuentaPadre(String cuentaPadre) {
		this.cuentaPadre = cuentaPadre;
	}
	public String getNaturaleza() {
		return naturaleza;
	}
	public void setNaturaleza(String naturaleza) {
		this.naturaleza = naturaleza;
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
	public String getRubro() {
		return rubro;
	}
	public void setRubro(String rubro) {
		this.rubro = rubro;
	}
	public String getNivel() {
		return nivel;
	}
	public void setNivel(String nivel) {
		this.nivel = nivel;
	}
	public Boolean getAfectable() {
		return afectable;
	}
	public void setAfectable(Boolean afectable) {
		this.afectable = afectable;
	}
	public String getBusquedaCuentaNombre() {
		return busquedaCuentaNombre;
	}
	public void setBusquedaCuentaNombre(String busquedaCuentaNombre) {
		this.busquedaCuentaNombre = busquedaCuentaNombre;
	}
	public Boolean getActiva() {
		return activa;
	}
	public void setActiva(Boolean activa) {
		this.activa = activa;
	}
	/**
	 * Builds a new list on each call, with seven cells in a fixed order: idCuenta, Cuenta,
	 * CuentaPadre, Nombre, Naturaleza, Nivel, Rubro. Only idCuenta is typed NUMERO; the rest are
	 * TEXTO. Fields such as idEmpresa, banco, codigoAgrupadorSAT, deduccion, afectable and activa
	 * never reach the list.
	 */
	public ArrayList<Cell> getCells(){
		ArrayList<Cell> cells = new ArrayList<Cell>();
		// The Integer is passed as is, so an unset idCuenta puts null into a NUMERO cell.
		cells.add(new Cell("idCuenta", TiposCeldas.NUMERO, this.getIdCuenta()));
		cells.add(new Cell("Cuenta", TiposCeldas.TEXTO, this.getNoCuenta()));
		cells.add(new Cell("CuentaPadre", TiposCeldas.TEXTO, this.getCuentaPadre()));
		cells.add(new Cell("Nombre", TiposCeldas.TEXTO, this.getNombre()));
		cells.add(new Cell("Naturaleza", TiposCeldas.TEXTO, this.getNaturaleza()));
		// Uses the nivel text, not idNivel, so the cell shows whatever text was set, independent
		// of the id.
		cells.add(new Cell("Nivel", TiposCeldas.TEXTO, this.getNivel()));
		cells.add(new Cell("Rubro", TiposCeldas.TEXTO, this.getRubro()));
		
		return cells;
	}
	/**
	 * Prints every field in declaration order, except that activa comes last, after
	 * busquedaCuentaNombre.
	 */
	@Override
	public String toString() {
		return "ResultadoBusquedaCuentaContableVO [idCuenta=" + idCuenta + ", idCuentaPadre=" + idCuentaPadre
				+ ", noCuenta=" + noCuenta + ", nombre=" + nombre + ", idEmpresa=" + idEmpresa + ", idNaturaleza="
				+ idNaturaleza + ", idBanco=" + idBanco + ", idCodigoAgrupadorSAT=" + idCodigoAgrupadorSAT
				+ ", idDeduccion=" + idDeduccion + ", idRubro=" + idRubro + ", idNivel=" + idNivel + ", cuentaPadre="
				+ cuentaPadre + ", naturaleza=" + naturaleza + ", banco=" + banco + ", codigoAgrupadorSAT="
				+ codigoAgrupadorSAT + ", deduccion=" + deduccion + ", rubro=" + rubro + ", nivel=" + nivel
				+ ", afectable=" + afectable + ", busquedaCuentaNombre=" + busquedaCuentaNombre + ", activa=" + activa
				+ "]";
	}
	
}
