/*
 * Carries the stock limits and consumption figures for one product in one warehouse. Each instance
 * is either zero-filled for a new pairing or copied from a ProductoAlmacen. The class holds no
 * logic beyond its constructors and toString.
 */
package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.ventas.vo.ProductoAlmacen;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductoAlmacenTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int idProducto;
	private int idAlmacen;
	
	private BigDecimal maximo;
	private BigDecimal minimo;
	private BigDecimal consumoPromedio;
	private BigDecimal consumoMaximo;
	private BigDecimal consumoMinimo;
	private boolean activo;
	
	/**
	 * Chains to the no-arg constructor, so all five figures start at zero rather than null, and
	 * activo stays false.
	 */
	public ProductoAlmacenTO(int idProducto, int idAlmacen) {
		this();
		this.idProducto=idProducto;
		this.idAlmacen=idAlmacen;
	}
	/**
	 * Does not chain to the no-arg constructor, so each figure is copied exactly as pa returns it
	 * and a null from pa stays null. activo stays false, and a null pa throws
	 * NullPointerException.
	 */
	public ProductoAlmacenTO(int idAlmacen, ProductoAlmacen pa) {
		this.idAlmacen=idAlmacen;
		this.idProducto=pa.getIdProducto();
		this.maximo=pa.getMaximo();
		this.minimo=pa.getMinimo();
		this.consumoPromedio=pa.getConsumoPromedio();
		this.consumoMaximo=pa.getConsumoMaximo();
		this.consumoMinimo=pa.getConsumoMinimo();
	}
	/**
	 * Zeroes every BigDecimal so a fresh instance reports zero limits and consumption instead of
	 * null; both ids stay 0 and activo stays false.
	 */
	public ProductoAlmacenTO() {
		this.maximo=BigDecimal.ZERO;
		this.minimo=BigDecimal.ZERO;
		this.consumoPromedio=BigDecimal.ZERO;
		this.consumoMaximo=BigDecimal.ZERO;
		this.consumoMinimo=BigDecimal.ZERO;
	}
	public int getIdProducto() {
		return idProducto;
	}
	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}
	public int getIdAlmacen() {
		return idAlmacen;
	}
	public void setIdAlmacen(int idAlmacen) {
		this.idAlmacen = idAlmacen;
	}
	public BigDecimal getMaximo() {
		return maximo;
	}
	public void setMaximo(BigDecimal maximo) {
		this.maximo = maximo;
	}
	public BigDecimal getMinimo() {
		return minimo;
	}
	public void setMinimo(BigDecimal minimo) {
		this.minimo = minimo;
	}
	public BigDecimal getConsumoPromedio() {
		return consumoPromedio;
	}
	public void setConsumoPromedio(BigDecimal consumoPromedio) {
		this.consumoPromedio = consumoPromedio;
	}
	public BigDecimal getConsumoMaximo() {
		return consumoMaximo;
	}
	public void setConsumoMaximo(BigDecimal consumoMaximo) {
		this.consumoMaximo = consumoMaximo;
	}
	public BigDecimal getConsumoMinimo() {
		return consumoMinimo;
	}
	public void setConsumoMinimo(BigDecimal consumoMinimo) {
		this.consumoMinimo = consumoMinimo;
	}	
	public boolean isActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	/**
	 * Lists both ids and the five figures, but leaves out activo.
	 */
	@Override
	public String toString() {
		return "ProductoAlmacenTO{" +
				"idProducto=" + idProducto +
				", idAlmacen=" + idAlmacen +
				", maximo=" + maximo +
				", minimo=" + minimo +
				", consumoPromedio=" + consumoPromedio +
				", consumoMaximo=" + consumoMaximo +
				", consumoMinimo=" + consumoMinimo +
				'}';
	}
}
