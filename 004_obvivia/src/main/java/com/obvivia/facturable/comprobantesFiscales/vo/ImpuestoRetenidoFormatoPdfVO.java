/*
 * Holds one withheld tax as text for a PDF format: its base, amount, tax name and payment type.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

/**
 * All four values are strings, so no arithmetic or number formatting happens in this class.
 */
public class ImpuestoRetenidoFormatoPdfVO {
	private String base;
	private String monto;
	private String impuesto;
	private String tipoPago;
	
	public String getBase() {
		return base;
	}
	public void setBase(String base) {
		this.base = base;
	}
	public String getMonto() {
		return monto;
	}
	public void setMonto(String monto) {
		this.monto = monto;
	}
	public String getImpuesto() {
		return impuesto;
	}
	public void setImpuesto(String impuesto) {
		this.impuesto = impuesto;
	}
	public String getTipoPago() {
		return tipoPago;
	}
	public void setTipoPago(String tipoPago) {
		this.tipoPago = tipoPago;
	}
	/**
	 * Lists all four fields with their names, for logging or debugging.
	 */
	@Override
	public String toString() {
		return "ImpuestoRetenidoFormatoPdfVO [base=" + base + ", monto=" + monto + ", impuesto=" + impuesto
				+ ", tipoPago=" + tipoPago + "]";
	}
	
}
