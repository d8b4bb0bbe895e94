package com.obvivia.facturable.ventas.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * A product with its prices, held in a map from an Integer key to a price.
 */
public class ProductoPrecios {

	private int productoId;
	private String codigo;
	private String cbarras;
	private String producto;
	private BigDecimal costo;
	private int tipoProductoId;
	private String tipoProducto;
	/**
	 * An int, so fractional stock cannot be held here.
	 */
	private int existencias;
	/**
	 * Starts as an empty HashMap, so getPrecios returns null only after setPrecios(null). The
	 * getter hands out the live map, so changes made through it change this object.
	 */
	private Map<Integer, BigDecimal> precios = new HashMap<>();

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCbarras() {
		return cbarras;
	}

	public void setCbarras(String cbarras) {
		this.cbarras = cbarras;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public BigDecimal getCosto() {
		return costo;
	}

	public void setCosto(BigDecimal costo) {
		this.costo = costo;
	}

	public int getTipoProductoId() {
		return tipoProductoId;
	}

	public void setTipoProductoId(int tipoProductoId) {
		this.tipoProductoId = tipoProductoId;
	}

	public String getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public int getExistencias() {
		return existencias;
	}

	public void setExistencias(int existencias) {
		this.existencias = existencias;
	}

	public Map<Integer, BigDecimal> getPrecios() {
		return precios;
	}

	public void setPrecios(Map<Integer, BigDecimal> precios) {
		this.precios = precios;
	}
}
