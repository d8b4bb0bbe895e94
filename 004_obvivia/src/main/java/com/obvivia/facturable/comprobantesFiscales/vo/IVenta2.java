/*
 * Declares the contract for a sale used to emit a fiscal document: date, discounts, subtotal,
 * total, withheld and transferred taxes, currency, exchange rate and line items.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.empresa.to.MonedaTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * VO para emisión de CFDI u otro comprobante similar
 *
 */
public abstract interface IVenta2 {

	public abstract long getId();
	public abstract LocalDateTime getFecha();
	public abstract BigDecimal getDescuentoManual();
	public abstract BigDecimal getDescuentoPoliticas();
	public abstract BigDecimal getDescuentoTotal();
	/**
	 * Both discounts can be set through the contract, while totals and taxes are exposed only
	 * through getters.
	 */
	public abstract void setDescuentoManual(BigDecimal descuentoManual);
	public abstract void setDescuentoPoliticas(BigDecimal descuentoPoliticas);
	public abstract BigDecimal getSubtotal();
	public abstract BigDecimal getTotal();
	public abstract BigDecimal getImpuestosRetenidos();
	public abstract BigDecimal getImpuestosTrasladados();
	public abstract MonedaTO getMoneda();
	public abstract BigDecimal getTipoCambio();
	public abstract List<? extends IVPartida> getPartidas();
	public abstract void addPartida(IVPartida ivPartida);
		
}
