package com.obvivia.facturable.extra.pos.domain.reportes;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Result row that adds a sale's folio, fecha and client to the same product and amount fields as
 * RptVentasProductoConsolidadoResult.
 */
public class RptVentasProductoResult {

	private int productoId;
	private String producto;
	private String codigo;
	private int tipoProductoId;
	private String categoria;
	/**
	 * These BigDecimal fields start null, not zero, so a row whose setters were never called has
	 * no amounts to add.
	 */
	private BigDecimal cantidad;
	private BigDecimal descuento;
	private BigDecimal monto;
	private String folio;
	/**
	 * fecha is a LocalDateTime, so it carries the time of day as well as the date.
	 */
	private LocalDateTime fecha;
	private int clienteId;
	private String cliente;

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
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

	public int getTipoProductoId() {
		return tipoProductoId;
	}

	public void setTipoProductoId(int tipoProductoId) {
		this.tipoProductoId = tipoProductoId;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}
}
