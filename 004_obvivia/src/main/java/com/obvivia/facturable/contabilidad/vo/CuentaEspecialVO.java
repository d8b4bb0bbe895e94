/*
 * Adds three text fields to CuentaEspecialTO for the linked account's label, name and number; the
 * inherited fields stay in the parent.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;

public class CuentaEspecialVO extends CuentaEspecialTO {

	private static final long serialVersionUID = 6124944615413410397L;
	
	private String labelCuentaContable;
	private String nombreCuentaContable;
	private String noCuentaCuentaContable;
	
	public String getLabelCuentaContable() {
		return labelCuentaContable;
	}
	public void setLabelCuentaContable(String labelCuentaContable) {
		this.labelCuentaContable = labelCuentaContable;
	}
	public String getNombreCuentaContable() {
		return nombreCuentaContable;
	}
	public void setNombreCuentaContable(String nombreCuentaContable) {
		this.nombreCuentaContable = nombreCuentaContable;
	}
	public String getNoCuentaCuentaContable() {
		return noCuentaCuentaContable;
	}
	public void setNoCuentaCuentaContable(String noCuentaCuentaContable) {
		this.noCuentaCuentaContable = noCuentaCuentaContable;
	}
	@Override
	public String toString() {
		// Mixes these fields with inherited getters and super.toString(), and also prints
		// getClass() and hashCode(). The text therefore depends on the parent's toString and on
		// the identity hash unless hashCode is overridden higher in the hierarchy.
		return "CuentaEspecialVO [labelCuentaContable=" + labelCuentaContable + ", nombreCuentaContable="
				+ nombreCuentaContable + ", noCuentaCuentaContable=" + noCuentaCuentaContable
				+ ", getIdCuentaEspecial()=" + getIdCuentaEspecial() + ", getIdCuenta()=" + getIdCuenta()
				+ ", getNombre()=" + getNombre() + ", toString()=" + super.toString() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + "]";
	}
}
