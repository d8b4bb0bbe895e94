package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * One error for a CFD. idCfd is an Integer and stays null until set; idTipoError is an int and
 * reads 0 until set.
 */
public class CfdErrorTO {
	private String error;
	private Integer idCfd;
	private int idTipoError;
	private String tipoError;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public int getIdTipoError() {
		return idTipoError;
	}

	public void setIdTipoError(int idTipoError) {
		this.idTipoError = idTipoError;
	}

	public String getTipoError() {
		return tipoError;
	}

	public void setTipoError(String tipoError) {
		this.tipoError = tipoError;
	}
}
