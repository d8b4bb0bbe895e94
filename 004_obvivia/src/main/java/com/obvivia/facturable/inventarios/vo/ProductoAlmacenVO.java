/*
 * Extends the per-warehouse product transfer object with the company id, the warehouse and product
 * names, the quantity on hand and the quantity on order. Each added field is a plain getter and
 * setter pair with no default, so it reads null until set.
 */
package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.inventarios.to.ProductoAlmacenTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductoAlmacenVO extends ProductoAlmacenTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idEmpresa;
	private String almacen;
	private String producto;
	/**
	 * BigDecimal keeps fractional stock exact. Both quantities can be null when read, so callers
	 * must check before doing arithmetic.
	 */
	private BigDecimal existencia;
	private BigDecimal pedido;

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public BigDecimal getExistencia() {
		return existencia;
	}

	public void setExistencia(BigDecimal existencia) {
		this.existencia = existencia;
	}

	public BigDecimal getPedido() {
		return pedido;
	}

	public void setPedido(BigDecimal pedido) {
		this.pedido = pedido;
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
	
	
	


}
