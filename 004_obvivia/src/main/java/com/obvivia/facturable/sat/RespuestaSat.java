package com.obvivia.facturable.sat;

/**
 * Holds the four string fields of a SAT status-query reply.
 */
public class RespuestaSat {

	/**
	 * All four values are kept as the strings received, unparsed; each is null until set.
	 */
	private String codigoEstatus;
	private String estado;
	private String esCancelable;
	private String estatusCancelacion;

	public String getCodigoEstatus() {
		return codigoEstatus;
	}

	public void setCodigoEstatus(String codigoEstatus) {
		this.codigoEstatus = codigoEstatus;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getEsCancelable() {
		return esCancelable;
	}

	public void setEsCancelable(String esCancelable) {
		this.esCancelable = esCancelable;
	}

	public String getEstatusCancelacion() {
		return estatusCancelacion;
	}

	public void setEstatusCancelacion(String estatusCancelacion) {
		this.estatusCancelacion = estatusCancelacion;
	}
}
