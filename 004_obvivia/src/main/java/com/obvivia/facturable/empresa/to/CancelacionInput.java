/*
 * Serializable carrier for the inputs of one request: certificate and key file names, the key's
 * password, company id, client folder and certificate number. Every field starts null and is set
 * through setters that do no checks.
 */
package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

public class CancelacionInput implements Serializable {

	/**
	 * A fixed stream version; if the field layout changes incompatibly, change this too, or older
	 * serialized forms will be read against the new fields.
	 */
	private static final long serialVersionUID = 1L;

	private String nombreCer;
	private String nombreKey;
	private String password;
	private Integer empresaId;
	private String folderCliente;
	private String noCertificado;

	public Integer getEmpresaId() {
		return empresaId;
	}

	public void setEmpresaId(Integer empresaId) {
		this.empresaId = empresaId;
	}

	public String getFolderCliente() {
		return folderCliente;
	}

	public void setFolderCliente(String folderCliente) {
		this.folderCliente = folderCliente;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}

	public String getNombreCer() {
		return nombreCer;
	}

	public void setNombreCer(String nombreCer) {
		this.nombreCer = nombreCer;
	}

	public String getNombreKey() {
		return nombreKey;
	}

	public void setNombreKey(String nombrekey) {
		this.nombreKey = nombrekey;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
