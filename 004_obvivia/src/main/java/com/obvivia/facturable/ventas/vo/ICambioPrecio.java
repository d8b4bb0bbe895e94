/*
 * Common read-only view of one product's price change, implemented by both ProductoMargen and
 * ProductoPrecio, which derive their prices in different ways.
 */
package com.obvivia.facturable.ventas.vo;

import java.math.BigDecimal;

public interface ICambioPrecio {
	
	public int getIdProducto();
	
	public BigDecimal getPrecioNuevo();

	public BigDecimal getPrecioAnterior();

	public BigDecimal getCostoBase();

	public BigDecimal getCostoNuevo();

	public BigDecimal getVariacion();

	public BigDecimal getVariacionPct();
	
	public BigDecimal getRentabilidad(); 
}
