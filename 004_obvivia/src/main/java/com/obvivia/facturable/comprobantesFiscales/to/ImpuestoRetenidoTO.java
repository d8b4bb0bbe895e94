package com.obvivia.facturable.comprobantesFiscales.to;

import java.math.BigDecimal;

/**
 * One retained-tax line. idRetencionPago is an Integer, so null means no linked retention payment.
 * base and monto stay null until set, and nothing here derives monto from base.
 */
public class ImpuestoRetenidoTO {
	private BigDecimal base;
	private int idImpuestoRetenido;
	private Integer idRetencionPago;
	private String impuesto;
	private BigDecimal monto;
	private String tipoPago;

	public BigDecimal getBase() {
		return base;
	}

	public void setBase(BigDecimal base) {
		this.base = base;
	}

	public void setIdImpuestoRetenido(int idImpuestoRetenido) {
		this.idImpuestoRetenido = idImpuestoRetenido;
	}

	public Integer getIdRetencionPago() {
		return idRetencionPago;
	}

	public void setIdRetencionPago(Integer idRetencionPago) {
		this.idRetencionPago = idRetencionPago;
	}

	public String getImpuesto() {
		return impuesto;
	}

	public void setImpuesto(String impuesto) {
		this.impuesto = impuesto;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}

	public String getTipoPago() {
		return tipoPago;
	}

	public void setTipoPago(String tipoPago) {
		this.tipoPago = tipoPago;
	}
}
