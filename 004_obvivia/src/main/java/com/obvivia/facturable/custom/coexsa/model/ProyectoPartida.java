package com.obvivia.facturable.custom.coexsa.model;

import java.math.BigDecimal;

public class ProyectoPartida {

	private BigDecimal cantidad;
	private String descripcion;
	private Integer id;
	private BigDecimal importe;
	private BigDecimal impuesto;
	private BigDecimal precio;
	private Integer productoId;
	private Integer proyectoId;
	private TipoPartida tipo;
	private Integer unidadId;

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
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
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
	public Integer getProductoId() {
		return productoId;
	}
	public void setProductoId(Integer productoId) {
		this.productoId = productoId;
	}
	public Integer getProyectoId() {
		return proyectoId;
	}
	public void setProyectoId(Integer proyectoId) {
		this.proyectoId = proyectoId;
	}
	public TipoPartida getTipo() {
		return tipo;
	}
	public void setTipo(TipoPartida tipo) {
		this.tipo = tipo;
	}
	public Integer getUnidadId() {
		return unidadId;
	}
	public void setUnidadId(Integer unidadId) {
		this.unidadId = unidadId;
	}
}
