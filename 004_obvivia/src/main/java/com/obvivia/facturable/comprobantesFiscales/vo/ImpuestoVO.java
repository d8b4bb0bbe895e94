/*
 * Extends the tax record ImpuestoTO with display text for the nine accounting accounts it refers
 * to. For each account it keeps a label, a name and an account number as plain strings, next to
 * the account id read through the inherited getters. Beyond accessors the class only adds a debug
 * toString, so every string stays null until a caller or the custom Jackson deserializer sets it.
 * Inherited values such as the rate or the active flag are still handled by ImpuestoTO.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ImpuestoVODeserializer;

/**
 * Jackson hands the whole JSON object to ImpuestoVODeserializer instead of binding properties to
 * setters by name, so a field added to this class is read from JSON only if that deserializer is
 * taught to set it. The annotation changes only reading; writing this object as JSON still goes
 * through the getters.
 */
@JsonDeserialize(using = ImpuestoVODeserializer.class)
public class ImpuestoVO extends ImpuestoTO {
	/**
	 * Pins the Java serialization version, so a serialized stream carrying a different value is
	 * rejected when read; the number ties saved forms to this field layout.
	 */
	private static final long serialVersionUID = -8910881724941621535L;

	/**
	 * Label, name and account number for the account whose id is read through
	 * getIdCuentaImpuestoA. The three strings are independent of each other and of that id, and
	 * nothing in this class checks that they describe the same account, so whoever fills one
	 * should fill all of them together.
	 */
	private String labelCuentaContableImpuestoA;
	private String nombreCuentaContableImpuestoA;
	private String noCuentaCuentaContableImpuestoA;

	/**
	 * Same three strings for the account behind getIdCuentaImpuestoAP; as with every group here, a
	 * null field simply means it was never set.
	 */
	private String labelCuentaContableImpuestoAP;
	private String nombreCuentaContableImpuestoAP;
	private String noCuentaCuentaContableImpuestoAP;

	/**
	 * Display triple for the account behind getIdCuentaImpuestoT.
	 */
	private String labelCuentaContableImpuestoT;
	private String nombreCuentaContableImpuestoT;
	private String noCuentaCuentaContableImpuestoT;

	/**
	 * Display triple for the account behind getIdCuentaImpuestoTP.
	 */
	private String labelCuentaContableImpuestoTP;
	private String nombreCuentaContableImpuestoTP;
	private String noCuentaCuentaContableImpuestoTP;
	
	/**
	 * Display triple for the account behind getIdCuentaVentaContado; this group and the next four
	 * follow the same label, name, number order as the four above.
	 */
	private String labelCuentaContableVentaContado;
	private String nombreCuentaContableVentaContado;
	private String noCuentaCuentaContableVentaContado;
	
	/**
	 * Display triple for the account behind getIdCuentaVentaCredito.
	 */
	private String labelCuentaContableVentaCredito;
	private String nombreCuentaContableVentaCredito;
	private String noCuentaCuentaContableVentaCredito;
	
	/**
	 * Display triple for the account behind getIdCuentaCompra.
	 */
	private String labelCuentaContableCompra;
	private String nombreCuentaContableCompra;
	private String noCuentaCuentaContableCompra;
	
	/**
	 * Display triple for the account behind getIdCuentaDescuentoV.
	 */
	private String labelCuentaContableDescuentoV;
	private String nombreCuentaContableDescuentoV;
	private String noCuentaCuentaContableDescuentoV;
	
	/**
	 * Display triple for the account behind getIdCuentaDescuentoC, the last of the nine groups
	 * that toString prints.
	 */
	private String labelCuentaContableDescuentoC;
	private String nombreCuentaContableDescuentoC;
	private String noCuentaCuentaContableDescuentoC;

	/**
	 * Every accessor from here down reads or writes one field directly, with no trimming, no null
	 * check and no link to the inherited id. Null and an empty string are stored as given, and a
	 * new group needs its own getter, setter and toString entry.
	 */
	public String getLabelCuentaContableImpuestoA() {
		return labelCuentaContableImpuestoA;
	}
	public void setLabelCuentaContableImpuestoA(String labelCuentaContableImpuestoA) {
		this.labelCuentaContableImpuestoA = labelCuentaContableImpuestoA;
	}
	public String getNombreCuentaContableImpuestoA() {
		return nombreCuentaContableImpuestoA;
	}
	public void setNombreCuentaContableImpuestoA(String nombreCuentaContableImpuestoA) {
		this.nombreCuentaContableImpuestoA = nombreCuentaContableImpuestoA;
	}
	public String getNoCuentaCuentaContableImpuestoA() {
		return noCuentaCuentaContableImpuestoA;
	}
	public void setNoCuentaCuentaContableImpuestoA(String noCuentaCuentaContableImpuestoA) {
		this.noCuentaCuentaContableImpuestoA = noCuentaCuentaContableImpuestoA;
	}
	public String getLabelCuentaContableImpuestoAP() {
		return labelCuentaContableImpuestoAP;
	}
	public void setLabelCuentaContableImpuestoAP(String labelCuentaContableImpuestoAP) {
		this.labelCuentaContableImpuestoAP = labelCuentaContableImpuestoAP;
	}
	public String getNombreCuentaContableImpuestoAP() {
		return nombreCuentaContableImpuestoAP;
	}
	public void setNombreCuentaContableImpuestoAP(String nombreCuentaContableImpuestoAP) {
		this.nombreCuentaContableImpuestoAP = nombreCuentaContableImpuestoAP;
	}
	public String getNoCuentaCuentaContableImpuestoAP() {
		return noCuentaCuentaContableImpuestoAP;
	}
	public void setNoCuentaCuentaContableImpuestoAP(String noCuentaCuentaContableImpuestoAP) {
		this.noCuentaCuentaContableImpuestoAP = noCuentaCuentaContableImpuestoAP;
	}
	public String getLabelCuentaContableImpuestoT() {
		return labelCuentaContableImpuestoT;
	}
	public void setLabelCuentaContableImpuestoT(String labelCuentaContableImpuestoT) {
		this.labelCuentaContableImpuestoT = labelCuentaContableImpuestoT;
	}
	public String getNombreCuentaContableImpuestoT() {
		return nombreCuentaContableImpuestoT;
	}
	public void setNombreCuentaContableImpuestoT(String nombreCuentaContableImpuestoT) {
		this.nombreCuentaContableImpuestoT = nombreCuentaContableImpuestoT;
	}
	public String getNoCuentaCuentaContableImpuestoT() {
		return noCuentaCuentaContableImpuestoT;
	}
	public void setNoCuentaCuentaContableImpuestoT(String noCuentaCuentaContableImpuestoT) {
		this.noCuentaCuentaContableImpuestoT = noCuentaCuentaContableImpuestoT;
	}
	public String getLabelCuentaContableImpuestoTP() {
		return labelCuentaContableImpuestoTP;
	}
	public void setLabelCuentaContableImpuestoTP(String labelCuentaContableImpuestoTP) {
		this.labelCuentaContableImpuestoTP = labelCuentaContableImpuestoTP;
	}
	public String getNombreCuentaContableImpuestoTP() {
		return nombreCuentaContableImpuestoTP;
	}
	public void setNombreCuentaContableImpuestoTP(String nombreCuentaContableImpuestoTP) {
		this.nombreCuentaContableImpuestoTP = nombreCuentaContableImpuestoTP;
	}
	public String getNoCuentaCuentaContableImpuestoTP() {
		return noCuentaCuentaContableImpuestoTP;
	}
	public void setNoCuentaCuentaContableImpuestoTP(String noCuentaCuentaContableImpuestoTP) {
		this.noCuentaCuentaContableImpuestoTP = noCuentaCuentaContableImpuestoTP;
	}
	/**
	 * The sale, purchase and discount accessors below follow the same pattern; renaming any of
	 * them changes the JSON property name Jackson uses when it writes this object.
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
	 * Builds a debug string in a fixed order: the 27 display fields, then the inherited values
	 * read through the ImpuestoTO getters, then super.toString(), getClass() and hashCode(). Each
	 * field is listed by hand, so a field added to either class is missing from the output until
	 * it is added here. With nothing set, the display part reads as a run of "=null" entries.
	 */
	@Override
	public String toString() {
		// The inherited values come from getter calls rather than fields, so whatever those
		// getters return, including any conversion they apply, is what gets printed. The trailing
		// parts depend on how ImpuestoTO defines toString and hashCode.
		return "ImpuestoVO [labelCuentaContableImpuestoA=" + labelCuentaContableImpuestoA
				+ ", nombreCuentaContableImpuestoA=" + nombreCuentaContableImpuestoA + ", noCuentaCuentaContableImpuestoA="
				+ noCuentaCuentaContableImpuestoA + ", labelCuentaContableImpuestoAP=" + labelCuentaContableImpuestoAP
				+ ", nombreCuentaContableImpuestoAP=" + nombreCuentaContableImpuestoAP
				+ ", noCuentaCuentaContableImpuestoAP=" + noCuentaCuentaContableImpuestoAP
				+ ", labelCuentaContableImpuestoT=" + labelCuentaContableImpuestoT + ", nombreCuentaContableImpuestoT="
				+ nombreCuentaContableImpuestoT + ", noCuentaCuentaContableImpuestoT=" + noCuentaCuentaContableImpuestoT
				+ ", labelCuentaContableImpuestoTP=" + labelCuentaContableImpuestoTP
				+ ", nombreCuentaContableImpuestoTP=" + nombreCuentaContableImpuestoTP
				+ ", noCuentaCuentaContableImpuestoTP=" + noCuentaCuentaContableImpuestoTP
				+ ", labelCuentaContableVentaContado=" + labelCuentaContableVentaContado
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
				+ ", noCuentaCuentaContableDescuentoC=" + noCuentaCuentaContableDescuentoC + ", getIdImpuesto()="
				+ getIdImpuesto() + ", getIdTipoImpuesto()=" + getIdTipoImpuesto() + ", getTipoImpuesto()="
				+ getTipoImpuesto() + ", getDescripcion()=" + getDescripcion() + ", getImpuesto()=" + getImpuesto()
				+ ", getTasa()=" + getTasa() + ", getIdCuentaImpuestoA()=" + getIdCuentaImpuestoA()
				+ ", getIdCuentaImpuestoAP()=" + getIdCuentaImpuestoAP() + ", getIdCuentaImpuestoT()="
				+ getIdCuentaImpuestoT() + ", getIdCuentaImpuestoTP()=" + getIdCuentaImpuestoTP()
				+ ", getIdCuentaVentaContado()=" + getIdCuentaVentaContado() + ", getIdCuentaVentaCredito()="
				+ getIdCuentaVentaCredito() + ", getIdCuentaCompra()=" + getIdCuentaCompra()
				+ ", getIdCuentaDescuentoV()=" + getIdCuentaDescuentoV() + ", getIdCuentaDescuentoC()="
				+ getIdCuentaDescuentoC() + ", getActivo()=" + getActivo() + ", toString()=" + super.toString()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + "]";
	}
	
	

}
