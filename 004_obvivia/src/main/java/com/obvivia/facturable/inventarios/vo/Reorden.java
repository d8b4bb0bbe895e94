/*
 * Holds the reorder data for one product in one warehouse. It covers product and category
 * identity, the supplier with its alternate code and delivery days, maximum and minimum stock,
 * three consumption figures, stock on hand and in transit, a reorder point and a quantity to
 * order. The limits, consumptions and stock values start at zero and their setters ignore null, so
 * those getters never return null. getExistenciaTotal adds stock in transit only when
 * incluirTransito is set. puntoReorden and ordenar start null and are only stored.
 */
package com.obvivia.facturable.inventarios.vo;

import java.math.BigDecimal;

public class Reorden {

	private int productoId;
	private String producto;
	private String codigo;
	private String codigoBarras;
	private int categoriaId;
	private String categoria;
	private String codigoCategoria;

	private int almacenId;
	private String almacen;

	private int proveedorId;
	private String proveedor;
	private String codigoAlterno;
	private int diasEntrega;

	/**
	 * Together with the null-skipping setters, these zero starts keep the values safe for
	 * BigDecimal arithmetic. setMaximo(null) leaves the previous value in place rather than
	 * clearing it.
	 */
	private BigDecimal maximo = BigDecimal.ZERO;
	private BigDecimal minimo = BigDecimal.ZERO;
	private BigDecimal consumoPromedio = BigDecimal.ZERO;
	private BigDecimal consumoMaximo = BigDecimal.ZERO;
	private BigDecimal consumoMinimo = BigDecimal.ZERO;
	/**
	 * Defaults to true, so stock in transit counts toward the total unless a caller turns it off.
	 */
	private boolean incluirTransito = true;
	private BigDecimal existencia = BigDecimal.ZERO;
	private BigDecimal existenciaTransito = BigDecimal.ZERO;
	/**
	 * No starting value, so getPuntoReorden reads null until a value is set.
	 */
	private BigDecimal puntoReorden;
	private BigDecimal ordenar;

	public int getAlmacenId() {
		return almacenId;
	}

	public void setAlmacenId(int almacenId) {
		this.almacenId = almacenId;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public String getAlmacen() {
		return almacen;
	}

	public void setAlmacen(String almacen) {
		this.almacen = almacen;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public BigDecimal getMaximo() {
		return maximo;
	}

	public void setMaximo(BigDecimal maximo) {
		// The same null-skip pattern applies to every stock and consumption setter below.
		if (maximo != null) {
			this.maximo = maximo;
		}
	}

	public BigDecimal getMinimo() {
		return minimo;
	}

	public void setMinimo(BigDecimal minimo) {
		if (minimo != null) {
			this.minimo = minimo;
		}
	}

	public BigDecimal getConsumoPromedio() {
		return consumoPromedio;
	}

	public void setConsumoPromedio(BigDecimal consumoPromedio) {
		if (consumoPromedio != null) {
			this.consumoPromedio = consumoPromedio;
		}
	}

	public BigDecimal getConsumoMaximo() {
		return consumoMaximo;
	}

	public void setConsumoMaximo(BigDecimal consumoMaximo) {
		if (consumoMaximo != null) {
			this.consumoMaximo = consumoMaximo;
		}
	}

	public BigDecimal getConsumoMinimo() {
		return consumoMinimo;
	}

	public void setConsumoMinimo(BigDecimal consumoMinimo) {
		if (consumoMinimo != null) {
			this.consumoMinimo = consumoMinimo;
		}
	}

	public BigDecimal getExistencia() {
		return existencia;
	}

	public void setExistencia(BigDecimal existencia) {
		if (existencia != null) {
			this.existencia = existencia;
		}
	}

	public BigDecimal getExistenciaTransito() {
		return existenciaTransito;
	}

	public void setExistenciaTransito(BigDecimal existenciaTransito) {
		if (existenciaTransito != null) {
			this.existenciaTransito = existenciaTransito;
		}
	}

	/**
	 * Example: existencia 10 and existenciaTransito 4 give 14 when incluirTransito is true and 10
	 * when it is false. Neither operand can be null, because both start at zero and their setters
	 * skip null.
	 */
	public BigDecimal getExistenciaTotal() {
		return incluirTransito ? this.existencia.add(existenciaTransito) : this.existencia;
	}

	public BigDecimal getOrdenar() {
		return ordenar;
	}

	/**
	 * Skips null like the other numeric setters. Since ordenar has no starting value, getOrdenar
	 * returns null until a non-null value is set, and after that it cannot be cleared back to
	 * null.
	 */
	public void setOrdenar(BigDecimal ordenar) {
		if (ordenar != null) {
			this.ordenar = ordenar;
		}
	}

	public int getProveedorId() {
		return proveedorId;
	}

	public void setProveedorId(int proveedorId) {
		this.proveedorId = proveedorId;
	}

	public String getProveedor() {
		return proveedor;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public int getDiasEntrega() {
		return diasEntrega;
	}

	public void setDiasEntrega(int diasEntrega) {
		this.diasEntrega = diasEntrega;
	}

	public boolean isIncluirTransito() {
		return incluirTransito;
	}

	public void setIncluirTransito(boolean incluirTransito) {
		this.incluirTransito = incluirTransito;
	}

	public BigDecimal getPuntoReorden() {
		return puntoReorden;
	}

	/**
	 * Unlike the other numeric setters this accepts null, so puntoReorden can be reset to null.
	 */
	public void setPuntoReorden(BigDecimal puntoReorden) {
		this.puntoReorden = puntoReorden;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public int getCategoriaId() {
		return categoriaId;
	}

	public void setCategoriaId(int categoriaId) {
		this.categoriaId = categoriaId;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getCodigoAlterno() {
		return codigoAlterno;
	}

	public void setCodigoAlterno(String codigoAlterno) {
		this.codigoAlterno = codigoAlterno;
	}

	public String getCodigoCategoria() {
		return codigoCategoria;
	}

	public void setCodigoCategoria(String codigoCategoria) {
		this.codigoCategoria = codigoCategoria;
	}
}
