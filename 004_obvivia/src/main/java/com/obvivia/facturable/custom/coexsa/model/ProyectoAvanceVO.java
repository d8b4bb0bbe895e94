package com.obvivia.facturable.custom.coexsa.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Project view with progress lines and the client's name beside clienteId. There is no addPartida
 * here, so subtotal, impuestos and total are only what was set and may be null.
 */
public class ProyectoAvanceVO {

	private int clienteId;
	private ProyectoEstatus estatus;
	private LocalDate fechaInicio;
	private int id;
	private BigDecimal impuestos;
	private String nombre;
	private List<PartidaAvanceVO> partidas;
	private BigDecimal subtotal;
	private BigDecimal total;
	/**
	 * Text field set on its own; nothing derives it from clienteId.
	 */
	private String cliente;
	private String descripcion;

	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	public ProyectoEstatus getEstatus() {
		return estatus;
	}
	public void setEstatus(ProyectoEstatus estatus) {
		this.estatus = estatus;
	}
	public LocalDate getFechaInicio() {
		return fechaInicio;
	}
	public void setFechaInicio(LocalDate fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public BigDecimal getImpuestos() {
		return impuestos;
	}
	public void setImpuestos(BigDecimal impuestos) {
		this.impuestos = impuestos;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public List<PartidaAvanceVO> getPartidas() {
		return partidas;
	}
	public void setPartidas(List<PartidaAvanceVO> partidas) {
		this.partidas = partidas;
	}
	public BigDecimal getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}
	public BigDecimal getTotal() {
		return total;
	}
	public void setTotal(BigDecimal total) {
		this.total = total;
	}
	public String getCliente() {
		return cliente;
	}
	public void setCliente(String cliente) {
		this.cliente = cliente;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
