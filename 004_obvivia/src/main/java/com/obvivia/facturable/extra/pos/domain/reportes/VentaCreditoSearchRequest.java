package com.obvivia.facturable.extra.pos.domain.reportes;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

/**
 * Search filter; clienteId and vendedorId read 0 when unset and rangoFecha stays null, and nothing
 * here checks them.
 */
public class VentaCreditoSearchRequest {

	private int clienteId;
	private RangoFechasVO rangoFecha;
	private int vendedorId;

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public RangoFechasVO getRangoFecha() {
		return rangoFecha;
	}

	public void setRangoFecha(RangoFechasVO rangoFecha) {
		this.rangoFecha = rangoFecha;
	}

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}
}
