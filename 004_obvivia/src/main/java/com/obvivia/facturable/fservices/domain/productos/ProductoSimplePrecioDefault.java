package com.obvivia.facturable.fservices.domain.productos;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;

import java.math.BigDecimal;

/**
 * A product saved with one fixed price for the default price list.
 */
public class ProductoSimplePrecioDefault {

	private ProductoTO producto;
	/**
	 * A single exact price for the default list; BigDecimal avoids rounding drift.
	 */
	private BigDecimal precio;

	public ProductoTO getProducto() {
		return producto;
	}

	public void setProducto(ProductoTO producto) {
		this.producto = producto;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}
}
