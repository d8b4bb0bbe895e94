package com.obvivia.facturable.comprobantesFiscales.vo;

public class SelladoVO {
	private String certificado;
	private String noCertificado;
	private String sello;

	public String getCertificado() {
		return certificado;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public String getSello() {
		return sello;
	}
}
