/*
 * Holds one tax record as a mutable, serializable bean: identifiers, a type string and
 * description, two BigDecimal rates, a set of account ids, two enum classifications, a version and
 * an active code. Every accessor reads or writes its field directly, with no validation or
 * copying, so any mix of nulls can be stored and the BigDecimal values are shared with the caller.
 * No equals or hashCode is declared, so two instances with identical fields still compare as
 * different objects, including as map keys.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;

import java.io.Serializable;
import java.math.BigDecimal;

public class ImpuestoTO implements Serializable {

	/**
	 * Fixed at 1L so Java serialization still accepts streams written before fields were added or
	 * removed; changing it makes previously serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Integer ids start as null rather than 0, so an unset id can be told apart from a real one;
	 * unboxing an unset id into an int throws NullPointerException.
	 */
	private Integer idImpuesto;
	private Integer idTipoImpuesto;
	private Integer idEmpresa;
	private String tipoImpuesto;
	private String descripcion;
	private String impuesto;
	/**
	 * tasa and tasaSAT are stored independently; nothing here keeps them equal or derives one from
	 * the other. BigDecimal keeps scale, so 0.16 and 0.160 differ under equals but are equal under
	 * compareTo.
	 */
	private BigDecimal tasa;
	private BigDecimal tasaSAT;
	/**
	 * The account id fields are independent nullable references; the bean neither requires any of
	 * them nor checks them against each other.
	 */
	private Integer idCuentaImpuestoA;
	private Integer idCuentaImpuestoAP;
	private Integer idCuentaImpuestoT;
	private Integer idCuentaImpuestoTP;
	private Integer idCuentaVentaContado;
	private Integer idCuentaVentaCredito;
	private Integer idCuentaCompra;
	private Integer idCuentaDescuentoV;
	private Integer idCuentaDescuentoC;
	private TipoImpuestoSAT tipoImpuestoSAT;
	private TipoFactorImpuesto tipoFactor;
	private Integer idRangoFijo;
	private Integer version;
	/**
	 * A primitive, so it defaults to false and can never be null, unlike the Integer activo below,
	 * which starts as null.
	 */
	private boolean afectaBase;
	/**
	 * Stored as an Integer, not a boolean, so its meaning depends on the numbers callers put in
	 * it.
	 */
	private Integer activo;
	
	
	public Integer getIdImpuesto() {
		return idImpuesto;
	}
	public void setIdImpuesto(Integer idImpuesto) {
		this.idImpuesto = idImpuesto;
	}	
	public Integer getIdTipoImpuesto() {
		return idTipoImpuesto;
	}
	public void setIdTipoImpuesto(Integer idTipoImpuesto) {
		this.idTipoImpuesto = idTipoImpuesto;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getTipoImpuesto() {
		return tipoImpuesto;
	}
	public void setTipoImpuesto(String tipoImpuesto) {
		this.tipoImpuesto = tipoImpuesto;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getImpuesto() {
		return impuesto;
	}
	public void setImpuesto(String impuesto) {
		this.impuesto = impuesto;
	}
	public BigDecimal getTasa() {
		return tasa;
	}
	public void setTasa(BigDecimal tasa) {
		this.tasa = tasa;
	}
	public BigDecimal getTasaSAT() {
		return tasaSAT;
	}
	public void setTasaSAT(BigDecimal tasaSAT) {
		this.tasaSAT = tasaSAT;
	}
	public Integer getIdCuentaImpuestoA() {
		return idCuentaImpuestoA;
	}
	public void setIdCuentaImpuestoA(Integer idCuentaImpuestoA) {
		this.idCuentaImpuestoA = idCuentaImpuestoA;
	}
	public Integer getIdCuentaImpuestoAP() {
		return idCuentaImpuestoAP;
	}
	public void setIdCuentaImpuestoAP(Integer idCuentaImpuestoAP) {
		this.idCuentaImpuestoAP = idCuentaImpuestoAP;
	}
	public Integer getIdCuentaImpuestoT() {
		return idCuentaImpuestoT;
	}
	public void setIdCuentaImpuestoT(Integer idCuentaImpuestoT) {
		this.idCuentaImpuestoT = idCuentaImpuestoT;
	}
	public Integer getIdCuentaImpuestoTP() {
		return idCuentaImpuestoTP;
	}
	public void setIdCuentaImpuestoTP(Integer idCuentaImpuestoTP) {
		this.idCuentaImpuestoTP = idCuentaImpuestoTP;
	}
	public Integer getIdCuentaVentaContado() {
		return idCuentaVentaContado;
	}
	public void setIdCuentaVentaContado(Integer idCuentaVentaContado) {
		this.idCuentaVentaContado = idCuentaVentaContado;
	}
	public Integer getIdCuentaVentaCredito() {
		return idCuentaVentaCredito;
	}
	public void setIdCuentaVentaCredito(Integer idCuentaVentaCredito) {
		this.idCuentaVentaCredito = idCuentaVentaCredito;
	}
	public Integer getIdCuentaCompra() {
		return idCuentaCompra;
	}
	public void setIdCuentaCompra(Integer idCuentaCompra) {
		this.idCuentaCompra = idCuentaCompra;
	}
	public Integer getIdCuentaDescuentoV() {
		return idCuentaDescuentoV;
	}
	public void setIdCuentaDescuentoV(Integer idCuentaDescuentoV) {
		this.idCuentaDescuentoV = idCuentaDescuentoV;
	}
	public Integer getIdCuentaDescuentoC() {
		return idCuentaDescuentoC;
	}
	public void setIdCuentaDescuentoC(Integer idCuentaDescuentoC) {
		this.idCuentaDescuentoC = idCuentaDescuentoC;
	}
	
	/**
	 * Holds an enum constant, or null until set; toString prints it through the enum's own
	 * toString.
	 */
	public TipoImpuestoSAT getTipoImpuestoSAT() {
		return tipoImpuestoSAT;
	}
	public void setTipoImpuestoSAT(TipoImpuestoSAT tipoImpuestoSAT) {
		this.tipoImpuestoSAT = tipoImpuestoSAT;
	}
	public TipoFactorImpuesto getTipoFactor() {
		return tipoFactor;
	}
	public void setTipoFactor(TipoFactorImpuesto tipoFactor) {
		this.tipoFactor = tipoFactor;
	}
	
	
	public Integer getIdRangoFijo() {
		return idRangoFijo;
	}
	public void setIdRangoFijo(Integer idRangoFijo) {
		this.idRangoFijo = idRangoFijo;
	}
	/**
	 * Nothing in this class increments version; whoever loads or saves the bean must set it.
	 */
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	public Integer getActivo() {
		return activo;
	}
	public void setActivo(Integer activo) {
		this.activo = activo;
	}
	
		
	/**
	 * @return the afectaBase
	 */
	public boolean isAfectaBase() {
		return afectaBase;
	}
	/**
	 * @param afectaBase the afectaBase to set
	 */
	public void setAfectaBase(boolean afectaBase) {
		this.afectaBase = afectaBase;
	}
	/**
	 * Builds a one-line dump of every field except afectaBase, printing unset fields as null;
	 * idRangoFijo appears under the label rangoFijo, so search output for that label.
	 */
	@Override
	public String toString() {
		return "ImpuestoTO [idImpuesto=" + idImpuesto + ", idTipoImpuesto=" + idTipoImpuesto + ", idEmpresa="
				+ idEmpresa + ", tipoImpuesto=" + tipoImpuesto + ", descripcion=" + descripcion + ", impuesto="
				+ impuesto + ", tasa=" + tasa + ", tasaSAT=" + tasaSAT + ", idCuentaImpuestoA=" + idCuentaImpuestoA
				+ ", idCuentaImpuestoAP=" + idCuentaImpuestoAP + ", idCuentaImpuestoT=" + idCuentaImpuestoT
				+ ", idCuentaImpuestoTP=" + idCuentaImpuestoTP + ", idCuentaVentaContado=" + idCuentaVentaContado
				+ ", idCuentaVentaCredito=" + idCuentaVentaCredito + ", idCuentaCompra=" + idCuentaCompra
				+ ", idCuentaDescuentoV=" + idCuentaDescuentoV + ", idCuentaDescuentoC=" + idCuentaDescuentoC
				+ ", tipoImpuestoSAT=" + tipoImpuestoSAT + ", tipoFactor=" + tipoFactor + ", rangoFijo=" + idRangoFijo
				+ ", version=" + version + ", activo=" + activo + "]";
	}
}
