/*
 * Running per-product totals for a sales report: quantity, sold amount and shrinkage start at zero
 * and change only through the add methods. The id and name setters return this so they can be
 * chained, as the report constructor does.
 */
package com.obvivia.facturable.extra.pos.domain.reportes.campo;

import java.math.BigDecimal;

public class ReporteVentaDetalleProducto {
	private int productoId;
	private String producto;
	private BigDecimal cantidad = BigDecimal.ZERO;
	private BigDecimal venta = BigDecimal.ZERO;
	private BigDecimal merma = BigDecimal.ZERO;

	public String getProducto() {
		return producto;
	}

	public ReporteVentaDetalleProducto setProducto(String producto) {
		this.producto = producto;
		return this;
	}

	public int getProductoId() {
		return productoId;
	}

	public ReporteVentaDetalleProducto setProductoId(int productoId) {
		this.productoId = productoId;
		return this;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	/**
	 * Adds to the current total, so 2 then 3 gives 5; a null argument throws from BigDecimal.add.
	 */
	public void addCantidad(BigDecimal cantidad) {
		this.cantidad = this.cantidad.add(cantidad);
	}

	public BigDecimal getVenta() {
		return venta;
	}

	public void addVenta(BigDecimal venta) {
		this.venta = this.venta.add(venta);
	}

	public BigDecimal getMerma() {
		return merma;
	}

	public void addMerma(BigDecimal merma) {
		this.merma = this.merma.add(merma);
	}

}
