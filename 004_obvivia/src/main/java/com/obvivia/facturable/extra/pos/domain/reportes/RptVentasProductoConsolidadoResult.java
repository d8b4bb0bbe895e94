package com.obvivia.facturable.extra.pos.domain.reportes;

import java.math.BigDecimal;

/**
 * Result row for a product with its category and unit. Unlike RptVentasProductoResult, it has no
 * folio, date or client fields. cantidad, descuento and monto start null rather than zero, and
 * productoId and tipoProductoId read 0 when unset.
 */
public class RptVentasProductoConsolidadoResult {

	private int productoId;
	private String producto;
	private String codigo;
	private int tipoProductoId;
	private String categoria;
	private String unidad;
	private BigDecimal cantidad;
	private BigDecimal descuento;
	private BigDecimal monto;

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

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

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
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
