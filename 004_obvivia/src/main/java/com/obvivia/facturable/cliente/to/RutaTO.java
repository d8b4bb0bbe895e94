package com.obvivia.facturable.cliente.to;

import java.time.DayOfWeek;

/**
 * Route entry: seller, weekday, position and client. The ids default to 0 and dia to null until
 * set, and nothing here checks them.
 */
public class RutaTO {

	private int vendedorId;
	private DayOfWeek dia;
	private int orden;
	private int clienteId;

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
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

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
}
