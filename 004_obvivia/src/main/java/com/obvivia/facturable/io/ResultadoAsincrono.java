package com.obvivia.facturable.io;

import java.io.Serializable;

/**
 * Serializable result with a message plus a CFDI's original string, seal, certificate number and
 * certificate; every field is a string and is null until set.
 */
public class ResultadoAsincrono implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mensaje;
	private String cadenaOriginalCfdi;
	private String sello;
	private String noCertificado;
	private String certificado;

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getCadenaOriginalCfdi() {
		return cadenaOriginalCfdi;
	}

	public void setCadenaOriginalCfdi(String cadenaOriginalCfdi) {
		this.cadenaOriginalCfdi = cadenaOriginalCfdi;
	}

	public String getSello() {
		return sello;
	}

	public void setSello(String sello) {
		this.sello = sello;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}

	public String getCertificado() {
		return certificado;
	}

	public void setCertificado(String certificado) {
		this.certificado = certificado;
	}
}
