package com.obvivia.facturable.extra.pos.domain.reportes;

import java.math.BigDecimal;

/**
 * Result row with a category and its amounts. cantidad, descuento and monto start null, not zero,
 * so code that sums rows must handle an unset one.
 */
public class RptVentasCategoriaResult {

	private int tipoProductoId;
	private String categoria;
	private BigDecimal cantidad;
	private BigDecimal descuento;
	private BigDecimal monto;

	public int getTipoProductoId() {
		return tipoProductoId;
	}

	public void setTipoProductoId(int tipoProductoId) {
		this.tipoProductoId = tipoProductoId;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}
}
