package com.obvivia.facturable.comprobantesFiscales.vo;

/**
 * Getters only. fechaInicial and fechaFinal are held as strings rather than dates, and idCliente
 * reads 0 when unset.
 */
public class FiltroLogPartnersVO {
	private String estatus;
	private String fechaFinal;
	private String fechaInicial;
	private int idCliente;
	private String operacion;
	private String rfc;

	public String getEstatus() {
		return estatus;
	}

	public String getFechaFinal() {
		return fechaFinal;
	}

	public String getFechaInicial() {
		return fechaInicial;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public String getOperacion() {
		return operacion;
	}

	public String getRfc() {
		return rfc;
	}
}
