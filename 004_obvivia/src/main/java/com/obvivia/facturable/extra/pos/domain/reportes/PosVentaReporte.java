package com.obvivia.facturable.extra.pos.domain.reportes;

import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;

/**
 * Holds the sale by reference next to the client name and code; all three stay null until set.
 */
public class PosVentaReporte {

	private PosVentaHistoricoVO venta;
	private String cliente;
	private String codigoCliente;

	public PosVentaHistoricoVO getVenta() {
		return venta;
	}

	public void setVenta(PosVentaHistoricoVO venta) {
		this.venta = venta;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}
}
