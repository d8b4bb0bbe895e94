/*
 * Mutable extra charge tied to a lease by arrendamientoId, with its own product, amount, comments,
 * and base and billing currency ids.
 */
package com.obvivia.facturable.ventas.arrendamiento;

import java.math.BigDecimal;

public class ArrendamientoExtra {

	private int id;
	/**
	 * Holds the parent Arrendamiento's id. The parent's extras list holds the objects, and nothing
	 * here keeps the two in step.
	 */
	private int arrendamientoId;
	private int monedaBaseId;
	private int monedaFacturacionId;
	/**
	 * Null until set; stored as given, with no scale or sign check.
	 */
	private BigDecimal importe;
	private int productoId;
	private String comentarios;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getArrendamientoId() {
		return arrendamientoId;
	}

	public void setArrendamientoId(int arrendamientoId) {
		this.arrendamientoId = arrendamientoId;
	}

	public int getMonedaBaseId() {
		return monedaBaseId;
	}

	public void setMonedaBaseId(int monedaBaseId) {
		this.monedaBaseId = monedaBaseId;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public int getMonedaFacturacionId() {
		return monedaFacturacionId;
	}

	/**
	 * Returns this for chaining, unlike setMonedaBaseId and the other void setters.
	 */
	public ArrendamientoExtra setMonedaFacturacionId(int monedaFacturacionId) {
		this.monedaFacturacionId = monedaFacturacionId;
		return this;
	}

	public String getComentarios() {
		return comentarios;
	}

	public ArrendamientoExtra setComentarios(String comentarios) {
		this.comentarios = comentarios;
		return this;
	}

	@Override
	public String toString() {
		return "ArrendamientoExtra{" +
				"id=" + id +
				", arrendamientoId=" + arrendamientoId +
				", monedaBaseId=" + monedaBaseId +
				", monedaFacturacionId=" + monedaFacturacionId +
				", importe=" + importe +
				", productoId=" + productoId +
				'}';
	}
}
