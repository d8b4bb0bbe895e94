/*
 * Pairs a customer with its visit position in a route; the setters return this, so calls chain as
 * in new OrdenVisita().setCliente(c).setOrden(2).
 */
package com.obvivia.facturable.cliente.vo;

public class OrdenVisita {

	private ClienteBase cliente;
	private int orden;
	
	public OrdenVisita() {
		super();
	}
	
	public OrdenVisita(ClienteBase cliente, int orden) {
		super();
		this.cliente = cliente;
		this.orden = orden;
	}

	public ClienteBase getCliente() {
		return cliente;
	}

	public OrdenVisita setCliente(ClienteBase cliente) {
		this.cliente = cliente;
		return this;
	}

	public int getOrden() {
		return orden;
	}

	public OrdenVisita setOrden(int orden) {
		this.orden = orden;
		return this;
	}

}
