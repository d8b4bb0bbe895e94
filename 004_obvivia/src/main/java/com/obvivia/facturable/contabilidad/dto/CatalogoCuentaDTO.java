/*
 * Abstract holder for one account entry: its id and number, its parent's id and number, name,
 * owning company, naturaleza, bank, deduction, rubro, nivel and the afectable flag. It has no
 * abstract members, yet only subclasses can be instantiated. Every field is a boxed type, so null
 * marks a value never set.
 */
package com.obvivia.facturable.contabilidad.dto;

public abstract class CatalogoCuentaDTO {

	private Integer idCuenta;
	/**
	 * The parent is kept both as an id here and as an account number in noCuentaPadre; the setters
	 * do not keep the two in step.
	 */
	private Integer idCuentaPadre;
	private String noCuenta;
	private String noCuentaPadre;
	private String nombre;
	private Integer idEmpresa;
	private Integer naturaleza;
	private Integer idBanco;
	/**
	 * codigoAgrupadorSAT is held both as this id and as text in the next field, and nothing links
	 * the two.
	 */
	private Integer idCodigoAgrupadorSAT; 
	private String codigoAgrupadorSAT;
	private Integer idDeduccion;  
	/**
	 * rubro holds a number while rubroContable holds text; each has its own setter.
	 */
	private Integer rubro; 
	private String rubroContable;
	private Integer nivel;
	/**
	 * A Boolean rather than a boolean, so it can be null as well as true or false.
	 */
	private Boolean afectable;
	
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
	public Integer getNaturaleza() {
		return naturaleza;
	}
	public void setNaturaleza(Integer naturaleza) {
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
	public String getNoCuentaPadre() {
		return noCuentaPadre;
	}
	public void setNoCuentaPadre(String noCuentaPadre) {
		this.noCuentaPadre = noCuentaPadre;
	}
	public String getCodigoAgrupadorSAT() {
		return codigoAgrupadorSAT;
	}
	public void setCodigoAgrupadorSAT(String codigoAgrupadorSAT) {
		this.codigoAgrupadorSAT = codigoAgrupadorSAT;
	}
	public String getRubroContable() {
		return rubroContable;
	}
	public void setRubroContable(String rubroContable) {
		this.rubroContable = rubroContable;
	}
	
	public Boolean getAfectable() {
		return afectable;
	}
	public void setAfectable(Boolean afectable) {
		this.afectable = afectable;
	}
	/**
	 * Prints every field, showing unset ones as null. The label reads CatalogoCuentaDTO even for a
	 * subclass instance unless the subclass overrides this method.
	 */
	@Override
	public String toString() {
		return "CatalogoCuentaDTO [idCuenta=" + idCuenta + ", idCuentaPadre=" + idCuentaPadre + ", noCuenta=" + noCuenta
				+ ", noCuentaPadre=" + noCuentaPadre + ", nombre=" + nombre + ", idEmpresa=" + idEmpresa
				+ ", naturaleza=" + naturaleza + ", idBanco=" + idBanco + ", idCodigoAgrupadorSAT="
				+ idCodigoAgrupadorSAT + ", codigoAgrupadorSAT=" + codigoAgrupadorSAT + ", idDeduccion=" + idDeduccion
				+ ", rubro=" + rubro + ", rubroContable=" + rubroContable + ", nivel=" + nivel + ", afectable="
				+ afectable + "]";
	}
	
	
	
}
