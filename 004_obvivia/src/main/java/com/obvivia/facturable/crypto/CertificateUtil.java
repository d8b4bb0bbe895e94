package com.obvivia.facturable.crypto;

import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.apache.commons.io.IOUtils;
import org.apache.commons.ssl.PKCS8Key;

/**
 * Reads a CSD/FIEL pair (DER .cer and password-protected PKCS#8 .key) from the storage named in
 * {@link CertificadoParams}, and gives its number, Base64 encoding and private key.
 */
public class CertificateUtil {

	private final CertificadoParams params;

	public CertificateUtil(CertificadoParams params) {
		this.params = params;
	}

	/**
	 * Reads storage on every call, and nothing is cached.
	 */
	public X509Certificate getCertificate() throws CertificadoException {
		try (InputStream is = new ByteArrayInputStream(read(params.getCertificate()))) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
		} catch (CertificadoException e) {
			throw e;
		} catch (Exception e) {
			throw new CertificadoException("Certificado inválido: " + params.getCertificate(), e);
		}
	}

	/**
	 * The number is the serial's bytes read as text, as the SAT issues it (20 ASCII digits).
	 */
	public CertificateData getCodedCertificate() throws CertificadoException {
		X509Certificate cert = getCertificate();
		CertificateData data = new CertificateData();
		// Each serial byte becomes one character: bytes 0x33 0x30 read "30". ASCII digits never
		// set the top bit, so toByteArray adds no sign byte.
		data.setCertificateNumber(new String(cert.getSerialNumber().toByteArray(), StandardCharsets.US_ASCII));
		try {
			data.setCertificateEncoded(Base64.getEncoder().encodeToString(cert.getEncoded()));
		} catch (Exception e) {
			throw new CertificadoException("Certificado inválido: " + params.getCertificate(), e);
		}
		return data;
	}

	/**
	 * Opens the key with the secret; a wrong password or a damaged key raises CertificadoException.
	 */
	public PrivateKey generatePrivateKey() throws CertificadoException {
		// Read outside the try, so a storage failure keeps its own message rather than being
		// reported as an invalid key.
		byte[] key = read(params.getKey());
		try {
			// A null secret becomes an empty password instead of a NullPointerException.
			char[] password = params.getSecret() == null ? new char[0] : params.getSecret().toCharArray();
			return new PKCS8Key(key, password).getPrivateKey();
		} catch (Exception e) {
			throw new CertificadoException("La clave privada es inválida para " + params.getKey(), e);
		}
	}

	/**
	 * Base64 SHA1withRSA signature of the UTF-8 bytes of data, the form that
	 * CertificateUtilities verifies.
	 */
	public String sealData(String data) throws CertificadoException {
		// The key is read from storage and opened again on every call.
		return sign("SHA1withRSA", generatePrivateKey(), data);
	}

	/**
	 * Package-private so that Sellador can sign with its own algorithm.
	 */
	static String sign(String algorithm, PrivateKey key, String data) throws CertificadoException {
		try {
			Signature signature = Signature.getInstance(algorithm);
			signature.initSign(key);
			// UTF-8 is fixed so the signature does not depend on the platform's default charset.
			signature.update(data.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			throw new CertificadoException("No se pudo firmar con la clave privada", e);
		}
	}

	byte[] read(StorageRequest request) throws CertificadoException {
		// A null request fails early as CertificadoException, so callers handle one exception
		// type.
		if (request == null) {
			throw new CertificadoException("Archivo de certificado no indicado", new IllegalArgumentException());
		}
		try (InputStream is = Storage.getInstance().getFile(request)) {
			return IOUtils.toByteArray(is);
		} catch (Exception e) {
			throw new CertificadoException("No se pudo leer " + request, e);
		}
	}

	@Override
	public String toString() {
		// Shows only the storage locations. The secret is never printed.
		return "CertificateUtil{certificate=" + params.getCertificate() + ", key=" + params.getKey() + "}";
	}
}
