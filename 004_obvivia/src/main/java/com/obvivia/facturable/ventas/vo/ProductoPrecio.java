/*
 * Describes a product's price change with the old and new prices stored directly, alongside its
 * costs. Variation and profitability are derived from these fields on each call and marked
 * JsonIgnore. The stored prices and costs serialise as ordinary properties.
 */
package com.obvivia.facturable.ventas.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ProductoPrecio implements ICambioPrecio {
	private int idProducto;
	private String producto;
	private String codigo;
	private String codigoBarras;
	private int idTipoProducto;
	private String tipoProducto;

	private int listaPrecioId;

	/**
	 * All four amounts default to zero so the derived getters work on a fresh instance. A price
	 * later set to null can make getVariacion, getVariacionPct or getRentabilidad throw
	 * NullPointerException.
	 */
	private BigDecimal precioAnterior = BigDecimal.ZERO;

	private BigDecimal precioNuevo = BigDecimal.ZERO;

	private BigDecimal costoBase = BigDecimal.ZERO;

	private BigDecimal costoNuevo = BigDecimal.ZERO;

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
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

	public int getIdTipoProducto() {
		return idTipoProducto;
	}

	public void setIdTipoProducto(int idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}

	public String getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public int getListaPrecioId() {
		return listaPrecioId;
	}

	public void setListaPrecioId(int listaPrecioId) {
		this.listaPrecioId = listaPrecioId;
	}

	public BigDecimal getPrecioAnterior() {
		return precioAnterior;
	}

	public void setPrecioAnterior(BigDecimal precioAnterior) {
		this.precioAnterior = precioAnterior;
	}

	public BigDecimal getPrecioNuevo() {
		return precioNuevo;
	}

	public void setPrecioNuevo(BigDecimal precioNuevo) {
		this.precioNuevo = precioNuevo;
	}

	@JsonIgnore
	@Override
	public BigDecimal getVariacion() {
		return this.precioNuevo.subtract(this.precioAnterior);
	}

	@JsonIgnore
	@Override
	public BigDecimal getVariacionPct() {
		// Divides only by a positive old price, so a zero or negative old price returns zero.
		// Example: a change from 80 to 100 gives 100/80 = 1.2500 - 1 = 0.2500.
		if (this.precioAnterior.compareTo(BigDecimal.ZERO) > 0)
			return this.precioNuevo.divide(this.precioAnterior, 4, BigDecimal.ROUND_HALF_EVEN).subtract(BigDecimal.ONE);
		else
			return BigDecimal.ZERO;
	}

	@Override
	public BigDecimal getCostoBase() {
		return costoBase;
	}

	public void setCostoBase(BigDecimal costoBase) {
		this.costoBase = costoBase;
	}

	public BigDecimal getCostoNuevo() {
		return costoNuevo;
	}

	public void setCostoNuevo(BigDecimal costoNuevo) {
		this.costoNuevo = costoNuevo;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	@JsonIgnore
	@Override
	public BigDecimal getRentabilidad() { 
		// costoNuevo is used whenever it is not null, even at its zero default, which then makes
		// the method return zero. costoBase counts only after costoNuevo is set to null, and a
		// null or zero result also returns zero.
		BigDecimal costo = costoBase;

		if (costoNuevo != null)
			costo = costoNuevo; 
		
		if (costo == null || costo.compareTo(BigDecimal.ZERO) == 0) 
			return BigDecimal.ZERO; 
		
		// Markup of the stored new price over the chosen cost, rounded half-even to four places.
		// Example: a price of 90 on a cost of 60 gives 1.5000 - 1 = 0.5000.
		return precioNuevo.divide(costo, 4, RoundingMode.HALF_EVEN).subtract(BigDecimal.ONE);
	}

}
