package com.obvivia.facturable.extra.pos.domain;

import java.math.BigDecimal;

public class VentaEntregaPartida {

	private int entregaId;
	private int productoId;
	private BigDecimal cantidad;
	/**
	 * Held apart from cantidad. This class does not cap entregado at cantidad or compare the two.
	 */
	private BigDecimal entregado;
	private int id;

	public int getEntregaId() {
		return entregaId;
	}

	public void setEntregaId(int entregaId) {
		this.entregaId = entregaId;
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

	public BigDecimal getEntregado() {
		return entregado;
	}

	public void setEntregado(BigDecimal entregado) {
		this.entregado = entregado;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
