package com.obvivia.facturable.extra.pos.domain.reportes;

import com.obvivia.facturable.ventas.enums.TipoVentaPos;

/**
 * Request bean; clienteId and cantidad read 0 and tipo null when unset, and nothing here checks
 * the range of cantidad.
 */
public class UltimasVentasRequest {

	private int clienteId;
	private TipoVentaPos tipo;
	private int cantidad;

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public TipoVentaPos getTipo() {
		return tipo;
	}

	public void setTipo(TipoVentaPos tipo) {
		this.tipo = tipo;
	}

	public int getCantidad() {
		return cantidad;
	}

	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}
}
