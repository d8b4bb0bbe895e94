/*
 * Checked exception that can carry, beside its message, the id of the company it concerns.
 */
package com.obvivia.autenticacion.excepciones;

public class FolioFacturableException extends Exception {

	private static final long serialVersionUID = -7245386271720255232L;

	/**
	 * Stays null when the message-only constructor is used, so callers of getIdEmpresa must allow
	 * for null.
	 */
	private Integer idEmpresa;

	public FolioFacturableException(String message) {
		super(message);
	}

	public FolioFacturableException(Integer idEmpresa, String message) {
		super(message);
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}
}
