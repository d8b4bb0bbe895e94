/*
 * Holds one alternative way a supplier sells a product: an alternate code, a unit, a price, a
 * quantity and a default flag. The product and supplier ids are final and set only in the
 * constructor. That keeps an instance tied to one product-supplier pair while its other values can
 * change.
 */
package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.admin.to.UnidadTO;

import java.math.BigDecimal;

public class ProductoEquivalecia {

	private final int productoId;
	private final int proveedorId;

	private String codigoAlterno;
	private UnidadTO unidad;
	private BigDecimal precio;
	private BigDecimal cantidad;
	/**
	 * Starts false. toString leaves it out, so log output does not show which equivalence is the
	 * default.
	 */
	private boolean pdefault;

	public ProductoEquivalecia(int productoId, int proveedorId) {
		this.productoId = productoId;
		this.proveedorId = proveedorId;
	}

	public String getCodigoAlterno() {
		return codigoAlterno;
	}

	public void setCodigoAlterno(String codigoAlterno) {
		this.codigoAlterno = codigoAlterno;
	}

	public UnidadTO getUnidad() {
		return unidad;
	}

	public void setUnidad(UnidadTO unidad) {
		this.unidad = unidad;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public int getProductoId() {
		return productoId;
	}

	public int getProveedorId() {
		return proveedorId;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	public boolean isPdefault() {
		return pdefault;
	}

	public void setPdefault(boolean pdefault) {
		this.pdefault = pdefault;
	}

	@Override
	public String toString() {
		return "ProductoEquivalecia{" +
				"productoId=" + productoId +
				", proveedorId=" + proveedorId +
				", codigoAlterno='" + codigoAlterno + '\'' +
				", unidad=" + unidad +
				", precio=" + precio +
				", cantidad=" + cantidad +
				'}';
	}
}
