/*
 * Holds one tax line of a payment: the tax, its currency, the amount, and the base that amount was
 * computed on. The id is copied out of the tax when the full constructor runs.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;

import java.math.BigDecimal;

public class ImpuestoRecepcionPago20ComplementoVO {
	private Integer idImpuesto;
	private ImpuestoTO impuesto;
	private MonedaTO moneda;
	private BigDecimal importe;
	private BigDecimal base;

	/**
	 * Leaves every field null, idImpuesto included.
	 */
	public ImpuestoRecepcionPago20ComplementoVO() {
		super();
	}

	/**
	 * Reads impuesto.getIdImpuesto() first, so a null impuesto throws NullPointerException.
	 * idImpuesto has no setter, and setImpuesto leaves it unchanged.
	 */
	public ImpuestoRecepcionPago20ComplementoVO(ImpuestoTO impuesto, MonedaTO moneda, BigDecimal importe,
			BigDecimal base) {
		this.idImpuesto = impuesto.getIdImpuesto();
		this.impuesto = impuesto;
		this.moneda = moneda;
		this.importe = importe;
		this.base = base;
	}

	public Integer getIdImpuesto() {
		return idImpuesto;
	}

	public ImpuestoTO getImpuesto() {
		return impuesto;
	}

	public void setImpuesto(ImpuestoTO impuesto) {
		this.impuesto = impuesto;
	}

	public MonedaTO getMoneda() {
		return moneda;
	}

	public void setMoneda(MonedaTO moneda) {
		this.moneda = moneda;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public BigDecimal getBase() {
		return base;
	}

	public void setBase(BigDecimal base) {
		this.base = base;
	}
}
