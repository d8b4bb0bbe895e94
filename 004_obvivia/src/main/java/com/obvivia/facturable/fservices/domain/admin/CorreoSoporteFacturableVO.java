package com.obvivia.facturable.fservices.domain.admin;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

/**
 * A message to support: subject, sender address and company, text and an optional stored file.
 */
public class CorreoSoporteFacturableVO {

	private String titulo;
	/**
	 * The sender's own address, kept apart from the company name.
	 */
	private String emailOrigen;
	private String empresa;
	private String mensaje;
	/**
	 * Optional; null when the message carries no file.
	 */
	private StorageRequest archivo;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getEmailOrigen() {
		return emailOrigen;
	}

	public void setEmailOrigen(String emailOrigen) {
		this.emailOrigen = emailOrigen;
	}

	public String getEmpresa() {
		return empresa;
	}

	public void setEmpresa(String empresa) {
		this.empresa = empresa;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public StorageRequest getArchivo() {
		return archivo;
	}

	public void setArchivo(StorageRequest archivo) {
		this.archivo = archivo;
	}
}
