package com.obvivia.facturable.ventas.arrendamiento.vo;

/**
 * Filtros generales para localizar arrendamientos
 */
public class FiltroArrendamiento {
	/**
	 * Both ids default to 0 when never set, which is how an unset filter reads.
	 */
	private int predioId;
	private int clienteId;
	
	/**
	 * Filtra por el Id del predio
	 */
	public int getPredioId() {
		return predioId;
	}
	public void setPredioId(int predioId) {
		this.predioId = predioId;
	}
	
	/**
	 * Filtra por el Id del cliente
	 */
	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	
	
}
