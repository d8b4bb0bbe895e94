package com.obvivia.facturable.cliente.vo;

import java.time.DayOfWeek;
import java.time.LocalDate;

/**
 * Dated form of a route entry. fecha and dia are set independently, and nothing here makes dia
 * match fecha.getDayOfWeek().
 */
public class HistoricoRuta {

	private int clienteId;
	private int vendedorId;
	private LocalDate fecha;
	private DayOfWeek dia;
	private int orden;

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

	public LocalDate getFecha() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}

	public DayOfWeek getDia() {
		return dia;
	}

	public void setDia(DayOfWeek dia) {
		this.dia = dia;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}
}
