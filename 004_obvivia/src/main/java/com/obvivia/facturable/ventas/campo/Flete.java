package com.obvivia.facturable.ventas.campo;

import java.math.BigDecimal;

public class Flete {

	private int id;
	private int productoId;
	/**
	 * precio stays null until set.
	 */
	private BigDecimal precio;
	private String clave;
	private String descripcion;
	/**
	 * zonaId is an Integer, so null is distinct from 0, unlike the int ids.
	 */
	private Integer zonaId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Integer getZonaId() {
		return zonaId;
	}

	public void setZonaId(Integer zonaId) {
		this.zonaId = zonaId;
	}
}
