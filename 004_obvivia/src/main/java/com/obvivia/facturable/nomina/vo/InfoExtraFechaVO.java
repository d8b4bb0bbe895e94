package com.obvivia.facturable.nomina.vo;

/**
 * A quantity held as a boxed Double, so it may be null.
 */
public class InfoExtraFechaVO {

	private Double cantidad;

	public Double getCantidad() {
		return cantidad;
	}
	public void setCantidad(Double cantidad) {
		this.cantidad = cantidad;
	}
}
