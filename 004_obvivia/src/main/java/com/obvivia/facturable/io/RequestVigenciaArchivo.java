package com.obvivia.facturable.io;

import java.io.Serializable;

/**
 * Serializable request with a status, a client id and a record id; the fields are boxed Integers,
 * so unset ones are null rather than 0.
 */
public class RequestVigenciaArchivo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer estatus;
	private Integer idCliente;
	private Integer idRegistro;

	public Integer getEstatus() {
		return estatus;
	}

	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public Integer getIdRegistro() {
		return idRegistro;
	}

	public void setIdRegistro(Integer idRegistro) {
		this.idRegistro = idRegistro;
	}
}
