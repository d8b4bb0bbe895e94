package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * Holds correo together with the error and subError strings stored for it. All three stay null
 * until set.
 */
public class EmailListaNegraTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String correo;
	private String error;
	private String subError;

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getSubError() {
		return subError;
	}

	public void setSubError(String subError) {
		this.subError = subError;
	}
}
