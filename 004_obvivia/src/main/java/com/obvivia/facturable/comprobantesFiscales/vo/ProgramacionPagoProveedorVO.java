/*
 * Carries one scheduled payment to a supplier. It holds the paying company's source account and
 * RFC, the supplier's id, destination account, CLABE, bank key, business name, RFC and email, plus
 * the amount and a payment description. All fields are plain properties with no defaults or
 * validation, so each starts null until set.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.math.BigDecimal;

public class ProgramacionPagoProveedorVO {

	private String noCuentaOrigenEmpresa;
	private String rfcEmpresa;
	/**
	 * Integer rather than int, so an unset supplier id stays null instead of defaulting to zero.
	 */
	private Integer idProveedor;
	private String noCuentaDestinoProveedor;
	private String cuentaCLABEProveedor;
	private String claveBancoProveedor;
	/**
	 * No default value. Callers that do arithmetic on it must handle null.
	 */
	private BigDecimal importe;
	private String razonSocialProveedor;
	private String rfcProveedor;
	private String emailProveedor;
	private String descripcionPago;

	public String getNoCuentaOrigenEmpresa() {
		return noCuentaOrigenEmpresa;
	}

	public void setNoCuentaOrigenEmpresa(String noCuentaOrigenEmpresa) {
		this.noCuentaOrigenEmpresa = noCuentaOrigenEmpresa;
	}

	public String getRfcEmpresa() {
		return rfcEmpresa;
	}

	public void setRfcEmpresa(String rfcEmpresa) {
		this.rfcEmpresa = rfcEmpresa;
	}

	public Integer getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}

	public String getNoCuentaDestinoProveedor() {
		return noCuentaDestinoProveedor;
	}

	public void setNoCuentaDestinoProveedor(String noCuentaDestinoProveedor) {
		this.noCuentaDestinoProveedor = noCuentaDestinoProveedor;
	}

	public String getCuentaCLABEProveedor() {
		return cuentaCLABEProveedor;
	}

	public void setCuentaCLABEProveedor(String cuentaCLABEProveedor) {
		this.cuentaCLABEProveedor = cuentaCLABEProveedor;
	}

	public String getClaveBancoProveedor() {
		return claveBancoProveedor;
	}

	public void setClaveBancoProveedor(String claveBancoProveedor) {
		this.claveBancoProveedor = claveBancoProveedor;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public String getRazonSocialProveedor() {
		return razonSocialProveedor;
	}

	public void setRazonSocialProveedor(String razonSocialProveedor) {
		this.razonSocialProveedor = razonSocialProveedor;
	}

	public String getRfcProveedor() {
		return rfcProveedor;
	}

	public void setRfcProveedor(String rfcProveedor) {
		this.rfcProveedor = rfcProveedor;
	}

	public String getEmailProveedor() {
		return emailProveedor;
	}

	public void setEmailProveedor(String emailProveedor) {
		this.emailProveedor = emailProveedor;
	}

	public String getDescripcionPago() {
		return descripcionPago;
	}

	public void setDescripcionPago(String descripcionPago) {
		this.descripcionPago = descripcionPago;
	}

	/**
	 * Prints every field, accounts and CLABE included.
	 */
	@Override
	public String toString() {
		return "ProgramacionPagoProveedorVO [noCuentaOrigenEmpresa=" + noCuentaOrigenEmpresa + ", rfcEmpresa="
				+ rfcEmpresa + ", idProveedor=" + idProveedor + ", noCuentaDestinoProveedor="
				+ noCuentaDestinoProveedor + ", cuentaCLABEProveedor=" + cuentaCLABEProveedor
				+ ", claveBancoProveedor=" + claveBancoProveedor + ", importe=" + importe + ", razonSocialProveedor="
				+ razonSocialProveedor + ", rfcProveedor=" + rfcProveedor + ", emailProveedor=" + emailProveedor
				+ ", descripcionPago=" + descripcionPago + "]";
	}

}
