/*
 * A plain serializable holder with two independent, nullable fields and no validation.
 */
package com.obvivia.facturable.cliente.vo;

import java.io.Serializable;

/**
 * Objeto para obtener la informaci&oacute;n requerida para consultar al
 * cliente
 */
public class ClienteConsultaVO implements Serializable {

	/**
	 * Changing this constant makes streams written with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 3089409282524194682L;
	private Integer			idCliente;
	private String			codigoConsultaCliente;

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public String getCodigoConsultaCliente() {
		return codigoConsultaCliente;
	}

	public void setCodigoConsultaCliente(String codigoConsultaCliente) {
		this.codigoConsultaCliente = codigoConsultaCliente;
	}

}
