package com.obvivia.facturable.crypto;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

/**
 * Cancellation input with the certificate and key given as storage locations.
 */
public class CancelacionInput extends com.obvivia.facturable.empresa.to.CancelacionInput {

	private static final long serialVersionUID = 1L;

	/**
	 * Read through Storage by CertificateUtil. A null one fails there with CertificadoException.
	 */
	private StorageRequest certificado;
	private StorageRequest llave;

	public StorageRequest getCertificado() {
		return certificado;
	}

	public void setCertificado(StorageRequest certificado) {
		this.certificado = certificado;
	}

	public StorageRequest getLlave() {
		return llave;
	}

	public void setLlave(StorageRequest llave) {
		this.llave = llave;
	}
}
