package com.obvivia.facturable.custom.coexsa.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Project with its lines and budgets. Only addPartida keeps subtotal, impuestos and total in step.
 * setPartidas and the total setters leave the amounts as given.
 */
public class Proyecto {

	private int clienteId;
	private String descripcion;
	private ProyectoEstatus estatus;
	private LocalDate fechaInicio;
	private int id;
	private BigDecimal impuestos;
	private String nombre;
	private List<ProyectoPartida> partidas;
	private List<ProyectoPresupuesto> presupuestos;
	private BigDecimal subtotal;
	private BigDecimal total;
	private int unidadNegocioId;

	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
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
	public List<ProyectoPartida> getPartidas() {
		return partidas;
	}
	public void setPartidas(List<ProyectoPartida> partidas) {
		this.partidas = partidas;
	}
	public List<ProyectoPresupuesto> getPresupuestos() {
		return presupuestos;
	}
	public void setPresupuestos(List<ProyectoPresupuesto> presupuestos) {
		this.presupuestos = presupuestos;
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
	public int getUnidadNegocioId() {
		return unidadNegocioId;
	}
	public void setUnidadNegocioId(int unidadNegocioId) {
		this.unidadNegocioId = unidadNegocioId;
	}

	/** Adds a line and carries its amount and tax into the subtotal, taxes and total. */
	public void addPartida(ProyectoPartida partida) {
		// Created on first add, so a project whose list was never set can still take lines.
		if (partidas == null) {
			partidas = new java.util.ArrayList<>();
		}
		partidas.add(partida);
		// A line with a null importe or impuesto is still added and counts as zero toward the
		// totals.
		BigDecimal importe = partida.getImporte() != null ? partida.getImporte() : BigDecimal.ZERO;
		BigDecimal impuesto = partida.getImpuesto() != null ? partida.getImpuesto() : BigDecimal.ZERO;
		// A null running amount starts from zero.
		subtotal = (subtotal != null ? subtotal : BigDecimal.ZERO).add(importe);
		impuestos = (impuestos != null ? impuestos : BigDecimal.ZERO).add(impuesto);
		// total is rebuilt from the two sums and overwrites any value set before. Example:
		// subtotal 100 and impuestos 16, then a line with importe 50 and impuesto 8, give 150, 24
		// and total 174.
		total = subtotal.add(impuestos);
	}
}
