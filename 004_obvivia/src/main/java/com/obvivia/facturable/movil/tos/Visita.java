package com.obvivia.facturable.movil.tos;

import java.time.LocalDateTime;

/**
 * Plain holder. Until set, id, clienteId and vendedorId read 0, while fecha and tipo read null.
 */
public class Visita {

	private int id;
	private int clienteId;
	private int vendedorId;
	private LocalDateTime fecha;
	private TipoVisita tipo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public TipoVisita getTipo() {
		return tipo;
	}

	public void setTipo(TipoVisita tipo) {
		this.tipo = tipo;
	}
}
