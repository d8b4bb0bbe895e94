package com.obvivia.facturable.crypto;

/**
 * Certificate number and Base64 DER encoding of a certificate, as written in a comprobante.
 */
public class CertificateData {

	private String certificateNumber;
	private String certificateEncoded;

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getCertificateEncoded() {
		return certificateEncoded;
	}

	public void setCertificateEncoded(String certificateEncoded) {
		this.certificateEncoded = certificateEncoded;
	}

	@Override
	public String toString() {
		// Prints only the number, keeping the Base64 encoding out of log lines.
		return "CertificateData{certificateNumber=" + certificateNumber + "}";
	}
}
