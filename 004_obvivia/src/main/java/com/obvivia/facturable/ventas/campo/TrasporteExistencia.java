package com.obvivia.facturable.ventas.campo;

import java.math.BigDecimal;

public class TrasporteExistencia {

	private int productoId;
	private BigDecimal cantidad;
	private int trasporteId;

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public int getTrasporteId() {
		return trasporteId;
	}

	public void setTrasporteId(int trasporteId) {
		this.trasporteId = trasporteId;
	}

	public TrasporteExistencia() {
	}

	/**
	 * Arguments come as transporte, producto, cantidad, not in field order; swapping the two int
	 * ids still compiles.
	 */
	public TrasporteExistencia(int trasporteId, int productoId, BigDecimal cantidad) {
		this.trasporteId = trasporteId;
		this.productoId = productoId;
		this.cantidad = cantidad;
	}
}
