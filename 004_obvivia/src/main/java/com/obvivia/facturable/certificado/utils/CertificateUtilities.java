/*
 * Loads X.509 certificates, either from Base64 text or from a file fetched through Storage. It
 * then uses them to verify SHA1withRSA signatures or to copy the serial number and encoded form
 * into CertificateData. obtenFirma must run before validaCadena: it returns a Signature already
 * set up with the certificate's public key, which validaCadena then feeds and checks.
 * decodeCertificate builds on getCertificate, and no state is kept between calls.
 */
package com.obvivia.facturable.certificado.utils;

import com.obvivia.facturable.crypto.CertificateData;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.ssl.Base64;

public class CertificateUtilities {

	/**
	 * Parses the Base64-decoded bytes as X.509; the Signature is returned in verify mode, so
	 * callers can only check seals with it, not create them.
	 */
	public Signature obtenFirma(String certificado)
			throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, IOException {
		byte[] certB = org.apache.commons.ssl.Base64.decodeBase64(certificado);
		InputStream is = new ByteArrayInputStream(certB);
		CertificateFactory certificatefactory = CertificateFactory
				.getInstance("X.509");
		X509Certificate cert = (X509Certificate) certificatefactory
				.generateCertificate(is);
		PublicKey pk = cert.getPublicKey();
		Signature firma = Signature.getInstance("SHA1withRSA");
		firma.initVerify(pk);
		is.close();
		return firma;
	}

	/**
	 * verify resets firma to its post-initVerify state, so the same object can check another chain
	 * afterwards.
	 */
	public boolean validaCadena(String sello, Signature firma, byte[] cadena)
			throws SignatureException {
		firma.update(cadena);
		return firma.verify(org.apache.commons.ssl.Base64.decodeBase64(sello));
	}
	
	/**
	 * Gets certificate using a CerFile path
	 * @param cerFile
	 *            see {@link StorageRequest}
	 * @return certificate of Java api
	 * @throws GeneralSecurityException {@link GeneralSecurityException}
	 * @throws IOException {@link IOException}
	 * @throws StorageException {@link StorageException}
	 */
	public X509Certificate getCertificate(StorageRequest cerFile) throws GeneralSecurityException, IOException, StorageException {
		// Copies the whole stream into memory in 4096-byte chunks; read returns -1 only at end of
		// stream, and a short read just writes fewer bytes.
		InputStream fisCertificado = Storage.getInstance().getFile(cerFile);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = fisCertificado.read(buffer)) != -1) {
			baos.write(buffer, 0, n);
		}
		byte[] value = baos.toByteArray();
		ByteArrayInputStream bais = new ByteArrayInputStream(value);
		CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
		return (X509Certificate)certificatefactory.generateCertificate(bais);
	}

	public CertificateData decodeCertificate(StorageRequest cerFile) throws GeneralSecurityException, IOException, StorageException {
		// Uses a fresh instance rather than this; the class has no fields, so the result is the
		// same.
		CertificateUtilities utilities = new CertificateUtilities();
		X509Certificate cert = utilities.getCertificate(cerFile);

		CertificateData data = new CertificateData();
		// Turns the serial's two's-complement bytes into text with the default charset, not
		// decimal or hex; for example, serial 65 gives byte 0x41, which becomes "A" in
		// ASCII-compatible charsets.
		data.setCertificateNumber(new String(cert.getSerialNumber().toByteArray()));
		// getEncoded returns the DER bytes, which are stored as Base64 text.
		data.setCertificateEncoded(new String(Base64.encodeBase64(cert.getEncoded())));
		return data;
	}
}
