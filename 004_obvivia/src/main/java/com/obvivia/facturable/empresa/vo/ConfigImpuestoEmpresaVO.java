/*
 * Holds a company's configuration for one tax: the company and tax ids, the tax's full and short
 * names, its rate, an existence flag and two accounting-account slots marked A and AP. Each slot
 * carries an id, a name and an account number as separate fields, with nothing checking that they
 * describe the same account, so whoever fills the object keeps them in step. No field has a
 * default value, so every field starts null. The toString lists every field in declaration order.
 */
package com.obvivia.facturable.empresa.vo;

import java.math.BigDecimal;

public class ConfigImpuestoEmpresaVO{
    
    /**
     * Ids are boxed Integers, so null means unset and comparisons need equals rather than ==.
     */
    private Integer             idEmpresa;
    private Integer             idImpuesto;
    /**
     * Id of the account in slot A; its display name and number live in nombreCuentaContableA and
     * noCuentaCuentaContableA.
     */
    private Integer             idCuentaContableA;
    /**
     * Id of the account in slot AP, paired likewise with nombreCuentaContableAP and
     * noCuentaCuentaContableAP.
     */
    private Integer             idCuentaContableAP;
    
    private String              nombreImpuesto;
    private String              nombreCortoImpuesto;  
    private String              nombreCuentaContableA;   
    /**
     * The account number is kept as a String, so leading zeros or separators survive exactly as
     * given.
     */
    private String              noCuentaCuentaContableA;
    private String              nombreCuentaContableAP;
    private String              noCuentaCuentaContableAP;
    
    
    /**
     * BigDecimal keeps the exact decimal rate; its equals also compares scale, so 1.5 and 1.50 are
     * not equal and compareTo is needed for numeric comparison.
     */
    private BigDecimal          tasa;
    private Boolean             existente;
    

    public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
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
		return "ConfigImpuestoEmpresaVO [idEmpresa=" + idEmpresa + ", idImpuesto=" + idImpuesto
				+ ", idCuentaContableA=" + idCuentaContableA + ", idCuentaContableAP=" + idCuentaContableAP
				+ ", nombreImpuesto=" + nombreImpuesto + ", nombreCortoImpuesto=" + nombreCortoImpuesto
				+ ", nombreCuentaContableA=" + nombreCuentaContableA + ", noCuentaCuentaContableA="
				+ noCuentaCuentaContableA + ", nombreCuentaContableAP=" + nombreCuentaContableAP
				+ ", noCuentaCuentaContableAP=" + noCuentaCuentaContableAP + ", tasa=" + tasa + ", existente="
				+ existente + "]";
	}
}
