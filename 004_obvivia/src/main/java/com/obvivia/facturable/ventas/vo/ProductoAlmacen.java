package com.obvivia.facturable.ventas.vo;

import java.math.BigDecimal;

/**
 * Stock limits and figures of one product in one warehouse.
 */
public class ProductoAlmacen {

	private int almacenId;
	/**
	 * The limits and the three consumption figures are independent values here. No relation among
	 * them, such as minimo not above maximo, is enforced by this class, and all of them are null
	 * until set.
	 */
	private BigDecimal maximo;
	private BigDecimal minimo;
	private BigDecimal consumoPromedio;
	private BigDecimal consumoMinimo;
	private BigDecimal consumoMaximo;
	private boolean activo;
	private int idProducto;
	private String producto;
	private String codigo;
	private int idTipoProducto;
	private String tipoProducto;
	/**
	 * A BigDecimal, so fractional stock fits here, unlike the int existencias of ProductoPrecios.
	 */
	private BigDecimal existencia;

	public int getAlmacenId() {
		return almacenId;
	}

	public void setAlmacenId(int almacenId) {
		this.almacenId = almacenId;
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

	public BigDecimal getConsumoMinimo() {
		return consumoMinimo;
	}

	public void setConsumoMinimo(BigDecimal consumoMinimo) {
		this.consumoMinimo = consumoMinimo;
	}

	public BigDecimal getConsumoMaximo() {
		return consumoMaximo;
	}

	public void setConsumoMaximo(BigDecimal consumoMaximo) {
		this.consumoMaximo = consumoMaximo;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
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

	public BigDecimal getExistencia() {
		return existencia;
	}

	public void setExistencia(BigDecimal existencia) {
		this.existencia = existencia;
	}
}
