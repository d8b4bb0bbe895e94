package com.obvivia.facturable.comprobantesFiscales.vo;

/**
 * Certificate, certificate number and seal, all held as plain Strings. This class does not decode
 * or check them.
 */
public class SelladoVO {
	private String certificado;
	private String noCertificado;
	private String sello;

	public String getCertificado() {
		return certificado;
	}

	public void setCertificado(String certificado) {
		this.certificado = certificado;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}

	public String getSello() {
		return sello;
	}

	public void setSello(String sello) {
		this.sello = sello;
	}
}
