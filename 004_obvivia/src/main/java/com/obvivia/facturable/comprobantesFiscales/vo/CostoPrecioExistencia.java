package com.obvivia.facturable.comprobantesFiscales.vo;

import java.math.BigDecimal;

/**
 * Cost, price and stock for one productoId at one ubicacion. The amounts stay null until set, and
 * productoId reads 0 when unset.
 */
public class CostoPrecioExistencia {
	private BigDecimal costoBase;
	private BigDecimal existencia;
	private BigDecimal precio;
	private int productoId;
	private String ubicacion;

	public BigDecimal getCostoBase() {
		return costoBase;
	}

	public void setCostoBase(BigDecimal costoBase) {
		this.costoBase = costoBase;
	}

	public BigDecimal getExistencia() {
		return existencia;
	}

	public void setExistencia(BigDecimal existencia) {
		this.existencia = existencia;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public String getUbicacion() {
		return ubicacion;
	}

	public void setUbicacion(String ubicacion) {
		this.ubicacion = ubicacion;
	}
}
