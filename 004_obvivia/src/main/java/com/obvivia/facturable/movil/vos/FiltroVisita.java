package com.obvivia.facturable.movil.vos;

import com.obvivia.facturable.movil.tos.TipoVisita;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

/**
 * Plain filter holder. Unset ids read 0, and rango and tipo read null. The query decides what
 * those mean.
 */
public class FiltroVisita {

	private RangoFechasVO rango;
	private int vendedorId;
	private int clienteId;
	private TipoVisita tipo;

	public RangoFechasVO getRango() {
		return rango;
	}

	public void setRango(RangoFechasVO rango) {
		this.rango = rango;
	}

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public TipoVisita getTipo() {
		return tipo;
	}

	public void setTipo(TipoVisita tipo) {
		this.tipo = tipo;
	}
}
