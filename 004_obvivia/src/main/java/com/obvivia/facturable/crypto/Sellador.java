package com.obvivia.facturable.crypto;

import com.obvivia.facturable.io.CertificadoParams;

/**
 * Seals the original string (cadena original) of a CFDI 3.3/4.0 with the issuer's CSD key:
 * SHA256withRSA over the UTF-8 bytes, Base64 encoded.
 */
public class Sellador {

	private final CertificateUtil certificateUtil;

	public Sellador(CertificadoParams params) {
		this.certificateUtil = new CertificateUtil(params);
	}

	public String sellar(String cadenaOriginal) throws SelladoException {
		try {
			// Opens the key on every call, so sealing many strings reads storage each time.
			return CertificateUtil.sign("SHA256withRSA", certificateUtil.generatePrivateKey(), cadenaOriginal);
		} catch (CertificadoException e) {
			throw new SelladoException("Error al sellar la cadena original", e);
		}
	}
}
