/*
 * Links a company and a tax to two accounting account ids. It can start empty or be filled from a
 * ConfigImpuestoEmpresaVO by copying its four ids, and toString prints all four.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.vo.ConfigImpuestoEmpresaVO;

public class ConfigImpuestoEmpresaTO {

	private Integer idEmpresa;
	private Integer idImpuesto;
	private Integer idCuentaContableA;
	private Integer idCuentaContableAP;

	/**
	 * Leaves all four ids null.
	 */
	public ConfigImpuestoEmpresaTO() {
		super();
	}

	/**
	 * Copies the four ids field by field; passing a null vo throws a NullPointerException before
	 * any field is set.
	 */
	public ConfigImpuestoEmpresaTO(ConfigImpuestoEmpresaVO vo) {
		this.idEmpresa = vo.getIdEmpresa();
		this.idImpuesto = vo.getIdImpuesto();
		this.idCuentaContableA = vo.getIdCuentaContableA();
		this.idCuentaContableAP = vo.getIdCuentaContableAP();
	}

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

	@Override
	public String toString() {
		return "ConfigImpuestoEmpresaTO [idEmpresa=" + idEmpresa + ", idImpuesto=" + idImpuesto
				+ ", idCuentaContableA=" + idCuentaContableA + ", idCuentaContableAP=" + idCuentaContableAP + "]";
	}

}
