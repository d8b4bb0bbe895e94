package com.obvivia.facturable.extra.pos.domain;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import java.math.BigDecimal;

public class DevolucionPartida {

	private int productoId;
	private BigDecimal cantidad;
	private int devolucionId;
	private BigDecimal precio;
	/**
	 * importe is held separately and is not computed from cantidad and precio in this class.
	 */
	private BigDecimal importe;
	private int id;
	/**
	 * producto and productoId are set independently. producto stays null even when productoId is
	 * set.
	 */
	private ProductoVentaVO producto;

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public int getDevolucionId() {
		return devolucionId;
	}

	public void setDevolucionId(int devolucionId) {
		this.devolucionId = devolucionId;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ProductoVentaVO getProducto() {
		return producto;
	}

	public void setProducto(ProductoVentaVO producto) {
		this.producto = producto;
	}
}
