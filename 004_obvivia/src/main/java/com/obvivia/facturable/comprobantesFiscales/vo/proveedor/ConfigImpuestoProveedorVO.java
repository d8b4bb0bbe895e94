/*
 * Serializable bean holding one tax configuration for a supplier. It holds the supplier, tax type
 * and tax ids and two accounting accounts, A and AP. It also holds display names for the tax and
 * each account, a rate and an existente flag. Values are stored exactly as set, with no checks or
 * derived fields.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

import java.io.Serializable;
import java.math.BigDecimal;

public class ConfigImpuestoProveedorVO implements Serializable {

	private static final long serialVersionUID = 5458277880700272446L;
	
	/**
	 * All ids are Integer, so null means unset rather than zero.
	 */
	private Integer idProveedor;
	private Integer idTipoImpuesto;
	private Integer idImpuesto;
	/**
	 * Each account is held three ways, as this id plus a name and an account-number string below,
	 * and nothing checks that the three refer to the same account.
	 */
	private Integer idCuentaContableA;
	private Integer idCuentaContableAP;
	private String nombreImpuesto;
	private String nombreCortoImpuesto;
	private String nombreCuentaContableA;
	private String noCuentaCuentaContableA;
	private String nombreCuentaContableAP;
	private String noCuentaCuentaContableAP;
	/**
	 * The rate is stored as given; no scale, rounding or range is enforced.
	 */
	private BigDecimal tasa;
	/**
	 * Boolean wrapper, so it has three states: null until set, then true or false.
	 */
	private Boolean existente;
	
	public Integer getIdProveedor() {
		return idProveedor;
	}
	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}
	public Integer getIdTipoImpuesto() {
		return idTipoImpuesto;
	}
	public void setIdTipoImpuesto(Integer idTipoImpuesto) {
		this.idTipoImpuesto = idTipoImpuesto;
	}
	public Integer getIdImpuesto() {
		return idImpuesto;
	}
	public void setIdImpuesto(Integer idImpuesto) {
		this.idImpuesto = idImpuesto;
	}
	public Integer getIdCuentaContableA() {
		return idCuentaContableA;
	}
	public void setIdCuentaContableA(Integer idCuentaContableA) {
		this.idCuentaContableA = idCuentaContableA;
	}
	public Integer getIdCuentaContableAP() {
		return idCuentaContableAP;
	}
	public void setIdCuentaContableAP(Integer idCuentaContableAP) {
		this.idCuentaContableAP = idCuentaContableAP;
	}
	public String getNombreImpuesto() {
		return nombreImpuesto;
	}
	public void setNombreImpuesto(String nombreImpuesto) {
		this.nombreImpuesto = nombreImpuesto;
	}
	public String getNombreCortoImpuesto() {
		return nombreCortoImpuesto;
	}
	public void setNombreCortoImpuesto(String nombreCortoImpuesto) {
		this.nombreCortoImpuesto = nombreCortoImpuesto;
	}
	public String getNombreCuentaContableA() {
		return nombreCuentaContableA;
	}
	public void setNombreCuentaContableA(String nombreCuentaContableA) {
		this.nombreCuentaContableA = nombreCuentaContableA;
	}
	public String getNoCuentaCuentaContableA() {
		return noCuentaCuentaContableA;
	}
	public void setNoCuentaCuentaContableA(String noCuentaCuentaContableA) {
		this.noCuentaCuentaContableA = noCuentaCuentaContableA;
	}
	public String getNombreCuentaContableAP() {
		return nombreCuentaContableAP;
	}
	public void setNombreCuentaContableAP(String nombreCuentaContableAP) {
		this.nombreCuentaContableAP = nombreCuentaContableAP;
	}
	public String getNoCuentaCuentaContableAP() {
		return noCuentaCuentaContableAP;
	}
	public void setNoCuentaCuentaContableAP(String noCuentaCuentaContableAP) {
		this.noCuentaCuentaContableAP = noCuentaCuentaContableAP;
	}
	public BigDecimal getTasa() {
		return tasa;
	}
	public void setTasa(BigDecimal tasa) {
		this.tasa = tasa;
	}
	
	public Boolean getExistente() {
		return existente;
	}
	public void setExistente(Boolean existente) {
		this.existente = existente;
	}
	@Override
	public String toString() {
		return "ConfigImpuestoProveedorVO [idProveedor=" + idProveedor + ", idTipoImpuesto=" + idTipoImpuesto
				+ ", idImpuesto=" + idImpuesto + ", idCuentaContableA=" + idCuentaContableA + ", idCuentaContableAP="
				+ idCuentaContableAP + ", nombreImpuesto=" + nombreImpuesto + ", nombreCortoImpuesto="
				+ nombreCortoImpuesto + ", nombreCuentaContableA=" + nombreCuentaContableA
				+ ", noCuentaCuentaContableA=" + noCuentaCuentaContableA + ", nombreCuentaContableAP="
				+ nombreCuentaContableAP + ", noCuentaCuentaContableAP=" + noCuentaCuentaContableAP + ", tasa=" + tasa
				+ ", existente=" + existente + "]";
	}
}
