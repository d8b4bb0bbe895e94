/*
 * Carries one product line of a stock entry into a warehouse: product identity and type, unit,
 * base cost, the warehouse id, the stock before the entry and the quantity entered. Both
 * constructors start the previous stock and the entry at zero. The previous-stock and base-cost
 * getters also turn null into zero, so arithmetic through them never meets null.
 */
package com.obvivia.facturable.inventarios.vo;

import java.math.BigDecimal;

public class ProductoEntrada {

	private int idProducto;
	private String producto;
	private String codigo;
	private String codigoBarras;
	private int idTipoProducto;
	private String tipoProducto;
	private int idUnidad;
	private BigDecimal costoBase;

	private int almacenId;
	private BigDecimal existenciaAnterior;
	private BigDecimal entrada;

	/**
	 * Use this when the warehouse is known up front. The no-argument constructor leaves almacenId
	 * at 0.
	 */
	public ProductoEntrada(int almacenId) {
		this.almacenId = almacenId;
		this.existenciaAnterior = BigDecimal.ZERO;
		this.entrada = BigDecimal.ZERO;
	}

	public ProductoEntrada() {
		this.existenciaAnterior = BigDecimal.ZERO;
		this.entrada = BigDecimal.ZERO;
	}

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

	public int getAlmacenId() {
		return almacenId;
	}

	public void setAlmacenId(int almacenId) {
		this.almacenId = almacenId;
	}

	/**
	 * Guards against setExistenciaAnterior(null), which the setter accepts. After that call this
	 * returns BigDecimal.ZERO, while toString prints null.
	 */
	public BigDecimal getExistenciaAnterior() {
		return existenciaAnterior == null ? BigDecimal.ZERO : existenciaAnterior;
	}

	public void setExistenciaAnterior(BigDecimal existenciaAnterior) {
		this.existenciaAnterior = existenciaAnterior;
	}

	/**
	 * Unlike the previous-stock and cost getters, this returns the field as is, so
	 * setEntrada(null) makes it return null.
	 */
	public BigDecimal getEntrada() {
		return entrada;
	}

	public void setEntrada(BigDecimal entrada) {
		this.entrada = entrada;
	}

	public int getIdUnidad() {
		return idUnidad;
	}

	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
	}

	/**
	 * costoBase has no initial value in either constructor, so this check is what keeps it from
	 * reading null before it is set.
	 */
	public BigDecimal getCostoBase() {
		return costoBase == null ? BigDecimal.ZERO : costoBase;
	}

	public void setCostoBase(BigDecimal costoBase) {
		this.costoBase = costoBase;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	/**
	 * Reads the raw fields, not the getters, so a null cost or previous stock prints as null here.
	 * codigoBarras is left out.
	 */
	@Override
	public String toString() {
		return "ProductoEntrada{" +
				"idProducto=" + idProducto +
				", producto='" + producto + '\'' +
				", codigo='" + codigo + '\'' +
				", idTipoProducto=" + idTipoProducto +
				", tipoProducto='" + tipoProducto + '\'' +
				", idUnidad=" + idUnidad +
				", costoBase=" + costoBase +
				", almacenId=" + almacenId +
				", existenciaAnterior=" + existenciaAnterior +
				", entrada=" + entrada +
				'}';
	}
}
