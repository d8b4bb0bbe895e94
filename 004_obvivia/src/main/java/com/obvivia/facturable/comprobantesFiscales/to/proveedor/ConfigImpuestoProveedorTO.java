/*
 * Carries a supplier's tax configuration: a supplier id, a tax id and two accounting account ids.
 * It is filled either through setters or by copying from a ConfigImpuestoProveedorVO.
 */
package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ConfigImpuestoProveedorVO;

public class ConfigImpuestoProveedorTO {
	private Integer idProveedor;
	private Integer idImpuesto;
	private Integer idCuentaContableA;
	private Integer idCuentaContableAP;
	
	public ConfigImpuestoProveedorTO() {
	}

	/**
	 * Copies the four ids straight from the VO with no checks or defaults.
	 */
	public ConfigImpuestoProveedorTO(ConfigImpuestoProveedorVO configImpuestoProveedorVO) {
		this.idProveedor = configImpuestoProveedorVO.getIdProveedor();
		this.idImpuesto = configImpuestoProveedorVO.getIdImpuesto();
		this.idCuentaContableA = configImpuestoProveedorVO.getIdCuentaContableA();
		this.idCuentaContableAP = configImpuestoProveedorVO.getIdCuentaContableAP();
	}

	public Integer getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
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

	/**
	 * Lists all four fields.
	 */
	@Override
	public String toString() {
		return "ConfigImpuestoProveedorTO [idProveedor=" + idProveedor + ", idImpuesto=" + idImpuesto
				+ ", idCuentaContableA=" + idCuentaContableA + ", idCuentaContableAP=" + idCuentaContableAP + "]";
	}
	
}
