package com.obvivia.facturable.comprobantesFiscales.timbrado;

/**
 * Stamping failure: the PAC error code (null when the service did not answer) and its reason.
 */
public class TimbradoExcepcion extends Exception {

	private static final long serialVersionUID = 1L;

	private String codigoError;
	private String razonPac;
	/** 1 = service error or known PAC code, 2 = rejection with code and reason, 3 = unidentified error. */
	private Integer status;

	/**
	 * Carries no message or cause. The detail lives only in codigoError, razonPac and status, and
	 * all three are null until set.
	 */
	public TimbradoExcepcion() {
		super();
	}

	public String getCodigoError() {
		return codigoError;
	}

	public String getRazonPac() {
		return razonPac;
	}

	public void setCodigoError(String codigoError) {
		this.codigoError = codigoError;
	}

	public void setRazonPac(String razonPac) {
		this.razonPac = razonPac;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * Takes an int, so once set the status is never null. Before any call, getStatus returns null.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
