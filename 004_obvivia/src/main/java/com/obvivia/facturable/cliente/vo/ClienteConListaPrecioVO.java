/*
 * Pairs a client record with a price list id; ClienteFacturaVO builds on this class.
 */
package com.obvivia.facturable.cliente.vo;

import com.obvivia.facturable.cliente.to.ClienteTO;

public class ClienteConListaPrecioVO {

	private ClienteTO cliente;
	/**
	 * Primitive int, so an object whose price list was never set reports 0.
	 */
	private int listaPrecioId;

	public ClienteConListaPrecioVO() {
		
	}
	
	public ClienteConListaPrecioVO(ClienteTO cliente) {
		this.cliente = cliente;
	}
	
	public ClienteTO getCliente() {
		return cliente;
	}

	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}

	public int getListaPrecioId() {
		return listaPrecioId;
	}

	public void setListaPrecioId(int listaPrecioId) {
		this.listaPrecioId = listaPrecioId;
	}
	
	
	
}
