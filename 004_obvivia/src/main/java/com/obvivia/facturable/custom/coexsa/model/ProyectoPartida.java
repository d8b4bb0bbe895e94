package com.obvivia.facturable.custom.coexsa.model;

import java.math.BigDecimal;

/**
 * One project line.
 */
public class ProyectoPartida {

	private BigDecimal cantidad;
	private String descripcion;
	private int id;
	/**
	 * importe and impuesto are stored values, not computed here from cantidad and precio.
	 * Proyecto.addPartida reads them, treating null as zero.
	 */
	private BigDecimal importe;
	private BigDecimal impuesto;
	private BigDecimal precio;
	private int productoId;
	/**
	 * int links, so proyectoId, productoId and unidadId read 0 until set.
	 */
	private int proyectoId;
	private TipoPartida tipo;
	private int unidadId;

	public BigDecimal getCantidad() {
		return cantidad;
	}
	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public BigDecimal getImpuesto() {
		return impuesto;
	}
	public void setImpuesto(BigDecimal impuesto) {
		this.impuesto = impuesto;
	}
	public BigDecimal getPrecio() {
		return precio;
	}
	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}
	public int getProductoId() {
		return productoId;
	}
	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}
	public int getProyectoId() {
		return proyectoId;
	}
	public void setProyectoId(int proyectoId) {
		this.proyectoId = proyectoId;
	}
	public TipoPartida getTipo() {
		return tipo;
	}
	public void setTipo(TipoPartida tipo) {
		this.tipo = tipo;
	}
	public int getUnidadId() {
		return unidadId;
	}
	public void setUnidadId(int unidadId) {
		this.unidadId = unidadId;
	}
}
