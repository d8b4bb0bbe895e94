/*
 * Extends the tax-object transfer type with fifteen text fields, three for each of five account
 * slots: VentaContado, VentaCredito, Compra, DescuentoV and DescuentoC. Each slot holds a label, a
 * name and an account number as strings beside the id the parent type holds for that slot.
 * Instances are built from JSON by a custom deserializer. toString prints inherited and local
 * values together in one line.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.contabilidad.to.ObjetoImpuestoTO;
import com.obvivia.facturable.contabilidad.utilities.ObjetoImpuestoVODeserializer;

/**
 * Jackson hands each JSON object for this type to ObjetoImpuestoVODeserializer instead of its
 * default bean mapping, so a field added here is filled from JSON only if that deserializer sets
 * it.
 */
@JsonDeserialize(using = ObjetoImpuestoVODeserializer.class)
public class ObjetoImpuestoVO extends ObjetoImpuestoTO {
	
	/**
	 * The VentaContado slot's label, name and number strings. No code here ties them to the
	 * inherited idCuentaVentaContado, so setting a new id does not refresh them.
	 */
	private String labelCuentaContableVentaContado;
	private String nombreCuentaContableVentaContado;
	private String noCuentaCuentaContableVentaContado;
	/**
	 * The VentaCredito slot's three strings, set and read independently of the inherited
	 * idCuentaVentaCredito.
	 */
	private String labelCuentaContableVentaCredito;
	private String nombreCuentaContableVentaCredito;
	private String noCuentaCuentaContableVentaCredito;
	/**
	 * The Compra slot's three strings, kept apart from the inherited idCuentaCompra, which nothing
	 * here synchronises with them.
	 */
	private String labelCuentaContableCompra;
	private String nombreCuentaContableCompra;
	private String noCuentaCuentaContableCompra;
	/**
	 * The DescuentoV slot's three strings, alongside the inherited idCuentaDescuentoV.
	 */
	private String labelCuentaContableDescuentoV;
	private String nombreCuentaContableDescuentoV;
	private String noCuentaCuentaContableDescuentoV;
	/**
	 * The DescuentoC slot's three strings, alongside the inherited idCuentaDescuentoC.
	 */
	private String labelCuentaContableDescuentoC;
	private String nombreCuentaContableDescuentoC;
	private String noCuentaCuentaContableDescuentoC;
	
	/**
	 * All accessors here are plain pass-throughs with no trimming, defaulting or null checks, so a
	 * null or empty value reaches callers unchanged.
	 */
	public String getLabelCuentaContableVentaContado() {
		return labelCuentaContableVentaContado;
	}
	public void setLabelCuentaContableVentaContado(String labelCuentaContableVentaContado) {
		this.labelCuentaContableVentaContado = labelCuentaContableVentaContado;
	}
	public String getNombreCuentaContableVentaContado() {
		return nombreCuentaContableVentaContado;
	}
	public void setNombreCuentaContableVentaContado(String nombreCuentaContableVentaContado) {
		this.nombreCuentaContableVentaContado = nombreCuentaContableVentaContado;
	}
	public String getNoCuentaCuentaContableVentaContado() {
		return noCuentaCuentaContableVentaContado;
	}
	public void setNoCuentaCuentaContableVentaContado(String noCuentaCuentaContableVentaContado) {
		this.noCuentaCuentaContableVentaContado = noCuentaCuentaContableVentaContado;
	}
	public String getLabelCuentaContableVentaCredito() {
		return labelCuentaContableVentaCredito;
	}
	public void setLabelCuentaContableVentaCredito(String labelCuentaContableVentaCredito) {
		this.labelCuentaContableVentaCredito = labelCuentaContableVentaCredito;
	}
	public String getNombreCuentaContableVentaCredito() {
		return nombreCuentaContableVentaCredito;
	}
	public void setNombreCuentaContableVentaCredito(String nombreCuentaContableVentaCredito) {
		this.nombreCuentaContableVentaCredito = nombreCuentaContableVentaCredito;
	}
	public String getNoCuentaCuentaContableVentaCredito() {
		return noCuentaCuentaContableVentaCredito;
	}
	public void setNoCuentaCuentaContableVentaCredito(String noCuentaCuentaContableVentaCredito) {
		this.noCuentaCuentaContableVentaCredito = noCuentaCuentaContableVentaCredito;
	}
	public String getLabelCuentaContableCompra() {
		return labelCuentaContableCompra;
	}
	public void setLabelCuentaContableCompra(String labelCuentaContableCompra) {
		this.labelCuentaContableCompra = labelCuentaContableCompra;
	}
	public String getNombreCuentaContableCompra() {
		return nombreCuentaContableCompra;
	}
	public void setNombreCuentaContableCompra(String nombreCuentaContableCompra) {
		this.nombreCuentaContableCompra = nombreCuentaContableCompra;
	}
	public String getNoCuentaCuentaContableCompra() {
		return noCuentaCuentaContableCompra;
	}
	public void setNoCuentaCuentaContableCompra(String noCuentaCuentaContableCompra) {
		this.noCuentaCuentaContableCompra = noCuentaCuentaContableCompra;
	}
	public String getLabelCuentaContableDescuentoV() {
		return labelCuentaContableDescuentoV;
	}
	public void setLabelCuentaContableDescuentoV(String labelCuentaContableDescuentoV) {
		this.labelCuentaContableDescuentoV = labelCuentaContableDescuentoV;
	}
	public String getNombreCuentaContableDescuentoV() {
		return nombreCuentaContableDescuentoV;
	}
	public void setNombreCuentaContableDescuentoV(String nombreCuentaContableDescuentoV) {
		this.nombreCuentaContableDescuentoV = nombreCuentaContableDescuentoV;
	}
	public String getNoCuentaCuentaContableDescuentoV() {
		return noCuentaCuentaContableDescuentoV;
	}
	public void setNoCuentaCuentaContableDescuentoV(String noCuentaCuentaContableDescuentoV) {
		this.noCuentaCuentaContableDescuentoV = noCuentaCuentaContableDescuentoV;
	}
	public String getLabelCuentaContableDescuentoC() {
		return labelCuentaContableDescuentoC;
	}
	public void setLabelCuentaContableDescuentoC(String labelCuentaContableDescuentoC) {
		this.labelCuentaContableDescuentoC = labelCuentaContableDescuentoC;
	}
	public String getNombreCuentaContableDescuentoC() {
		return nombreCuentaContableDescuentoC;
	}
	public void setNombreCuentaContableDescuentoC(String nombreCuentaContableDescuentoC) {
		this.nombreCuentaContableDescuentoC = nombreCuentaContableDescuentoC;
	}
	public String getNoCuentaCuentaContableDescuentoC() {
		return noCuentaCuentaContableDescuentoC;
	}
	public void setNoCuentaCuentaContableDescuentoC(String noCuentaCuentaContableDescuentoC) {
		this.noCuentaCuentaContableDescuentoC = noCuentaCuentaContableDescuentoC;
	}
	/**
	 * Reads the seven inherited values through their getters and the fifteen local fields
	 * directly, giving one line for logging.
	 */
	@Override
	public String toString() {
		return "ObjetoImpuestoVO [idObjetoImp=" + getIdObjetoImp() + ", objetoImpuesto='" + getObjetoImpuesto() + ", idCuentaVentaContado="
				+ getIdCuentaVentaContado() + ", idCuentaVentaCredito=" + getIdCuentaVentaCredito() + ", idCuentaCompra="
				+ getIdCuentaCompra() + ", idCuentaDescuentoV=" + getIdCuentaDescuentoV() + ", idCuentaDescuentoC="
				+ getIdCuentaDescuentoC() + ", labelCuentaContableVentaContado=" + labelCuentaContableVentaContado
				+ ", nombreCuentaContableVentaContado=" + nombreCuentaContableVentaContado
				+ ", noCuentaCuentaContableVentaContado=" + noCuentaCuentaContableVentaContado
				+ ", labelCuentaContableVentaCredito=" + labelCuentaContableVentaCredito
				+ ", nombreCuentaContableVentaCredito=" + nombreCuentaContableVentaCredito
				+ ", noCuentaCuentaContableVentaCredito=" + noCuentaCuentaContableVentaCredito
				+ ", labelCuentaContableCompra=" + labelCuentaContableCompra + ", nombreCuentaContableCompra="
				+ nombreCuentaContableCompra + ", noCuentaCuentaContableCompra=" + noCuentaCuentaContableCompra
				+ ", labelCuentaContableDescuentoV=" + labelCuentaContableDescuentoV
				+ ", nombreCuentaContableDescuentoV=" + nombreCuentaContableDescuentoV
				+ ", noCuentaCuentaContableDescuentoV=" + noCuentaCuentaContableDescuentoV
				+ ", labelCuentaContableDescuentoC=" + labelCuentaContableDescuentoC
				+ ", nombreCuentaContableDescuentoC=" + nombreCuentaContableDescuentoC
				+ ", noCuentaCuentaContableDescuentoC=" + noCuentaCuentaContableDescuentoC + "]";
	}
	
	

}
