/*
 * Accumulates a discount amount and a list of gift-product details for a policy. The add methods
 * return this, so calls can be chained.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DescuentoPoliticaVO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private BigDecimal descuento;
	
	private final List<DescuentoPoliticaDetalleVO> productosRegalo;
	
	public DescuentoPoliticaVO() {
		productosRegalo = new ArrayList<>();
		// Starting at zero lets addDescuento add from the first call. For example, 0 + 10 + 5.5
		// gives 15.5.
		descuento = BigDecimal.ZERO;
	}
	

	public BigDecimal getDescuento() {
		return descuento;
	}

	/**
	 * Returns the internal list itself, so a caller that changes it changes this object.
	 */
	public List<DescuentoPoliticaDetalleVO> getProductosRegalo() {
		return productosRegalo;
	}

	public DescuentoPoliticaVO addProductoRegalo(DescuentoPoliticaDetalleVO productoRegalo) {
		this.productosRegalo.add(productoRegalo);
		return this;
	}
	
	public DescuentoPoliticaVO addAllProductosRegalo(List<DescuentoPoliticaDetalleVO> productosRegalo) {
		this.productosRegalo.addAll(productosRegalo);
		return this;
	}

	public DescuentoPoliticaVO addDescuento(BigDecimal descuento) {
		this.descuento =  this.descuento.add(descuento);
		return this;
	}

	/**
	 * Replaces the running total instead of adding to it. After passing null, the next
	 * addDescuento throws.
	 */
	@Deprecated
	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}
}
