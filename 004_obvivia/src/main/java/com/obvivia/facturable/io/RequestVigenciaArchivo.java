package com.obvivia.facturable.io;

import java.io.Serializable;

public class RequestVigenciaArchivo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int estatus;
	private Integer idCliente;
	private Integer idRegistro;

	public int getEstatus() {
		return estatus;
	}

	public void setEstatus(int estatus) {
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
