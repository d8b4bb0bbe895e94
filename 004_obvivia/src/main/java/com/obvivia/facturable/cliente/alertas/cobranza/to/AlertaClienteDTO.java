package com.obvivia.facturable.cliente.alertas.cobranza.to;

import java.util.List;

public class AlertaClienteDTO {

	/**
	 * Stays null until set, so readers must handle null as well as an empty list.
	 */
	private List<AlertaDTO> alertas;
	private Integer idCliente;

	public List<AlertaDTO> getAlertas() {
		return alertas;
	}

	public void setAlertas(List<AlertaDTO> alertas) {
		this.alertas = alertas;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}
}
