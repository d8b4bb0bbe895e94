package com.obvivia.facturable.extra.pos.domain;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class Merma {

	private int id;
	private LocalDateTime fecha;
	/**
	 * An int here, while Devolucion and VentaCredito hold ventaId as a long. Values above
	 * 2147483647 (Integer.MAX_VALUE) do not fit.
	 */
	private int ventaId;
	private int productoId;
	private BigDecimal cantidad;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public int getVentaId() {
		return ventaId;
	}

	public void setVentaId(int ventaId) {
		this.ventaId = ventaId;
	}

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
}
