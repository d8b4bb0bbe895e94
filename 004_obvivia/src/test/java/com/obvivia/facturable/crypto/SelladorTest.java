package com.obvivia.facturable.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.certificado.utils.CertificateUtilities;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A CSD (DER .cer + DES3 PKCS#8 .key, password 12345678a, serial "30001000000500003416", valid
 * 2023-05-18 to 2027-05-18) read from the session's CERTS storage.
 */
class SelladorTest {

	/**
	 * A fixed chain that is sealed and then verified byte for byte as UTF-8. Appending even one
	 * character must break the signature.
	 */
	private static final String CADENA = "||4.0|A|1|2024-01-01T10:00:00|01|30001000000500003416|100.00|MXN|116.00|I|01|PUE|64000|EPR010101AB1||";

	@TempDir
	Path folder;

	private DBSessionTO session;
	private CertificadoParams params;

	/**
	 * Each test gets a fresh folder. The .cer and .key are copied into the CERTS repository path
	 * because the code under test reads them through StorageRequest, not from the classpath.
	 */
	@BeforeEach
	void certificados() throws Exception {
		session = new DBSessionTO();
		session.setIdEmpresa(7);
		session.setFolderLocal(folder.toString());
		Path certs = folder.resolve(Repository.CERTS.getPath());
		Files.createDirectories(certs);
		for (String f : new String[] { "csd.cer", "csd.key" }) {
			try (InputStream is = getClass().getResourceAsStream("/certs/" + f)) {
				Files.copy(is, certs.resolve(f));
			}
		}
		// The secret decrypts the key. claveIncorrectaNoSella swaps it to check the failure paths.
		params = new CertificadoParams().setCertificate(request("csd.cer")).setKey(request("csd.key")).setSecret("12345678a");
	}

	private StorageRequest request(String file) {
		return new StorageRequest(session, Repository.CERTS).setFileName(file);
	}

	/**
	 * The DER is read straight from disk, so the comparison does not depend on the code under
	 * test.
	 */
	private X509Certificate certificado() throws Exception {
		byte[] der = Files.readAllBytes(folder.resolve(Repository.CERTS.getPath()).resolve("csd.cer"));
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	@Test
	void selloCfdiSeVerificaConElCertificado() throws Exception {
		CertificateData data = new CertificateUtil(params).getCodedCertificate();
		assertEquals("30001000000500003416", data.getCertificateNumber());
		// The encoded certificate must be exactly the Base64 of the file's DER bytes.
		assertArrayEquals(certificado().getEncoded(), Base64.getDecoder().decode(data.getCertificateEncoded()));

		String sello = new Sellador(params).sellar(CADENA);
		// The seal is a Base64 SHA256withRSA signature over the UTF-8 bytes of the chain.
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(certificado().getPublicKey());
		verifier.update(CADENA.getBytes(StandardCharsets.UTF_8));
		assertTrue(verifier.verify(Base64.getDecoder().decode(sello)));
		// verify() resets the Signature to its state after initVerify, so it can be fed a second,
		// altered input.
		verifier.update((CADENA + "x").getBytes(StandardCharsets.UTF_8));
		assertFalse(verifier.verify(Base64.getDecoder().decode(sello)));
	}

	@Test
	void sealDataLoValidaCertificateUtilities() throws Exception {
		String sello = new CertificateUtil(params).sealData(CADENA);
		String certificado = new CertificateUtil(params).getCodedCertificate().getCertificateEncoded();
		CertificateUtilities utilities = new CertificateUtilities();
		// obtenFirma takes the Base64 certificate as returned by getCodedCertificate.
		assertTrue(utilities.validaCadena(sello, utilities.obtenFirma(certificado), CADENA.getBytes(StandardCharsets.UTF_8)));
		assertFalse(utilities.validaCadena(sello, utilities.obtenFirma(certificado), "||otra||".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void claveIncorrectaNoSella() {
		// A wrong secret surfaces as two different exception types, one per entry point.
		params.setSecret("otra");
		assertThrows(SelladoException.class, () -> new Sellador(params).sellar(CADENA));
		assertThrows(CertificadoException.class, () -> new CertificateUtil(params).generatePrivateKey());
	}

	@Test
	void vigenciaDelCertificado() {
		CertificadoTO consulta = new CertificadoTO();
		consulta.setCertificadoDigital("csd.cer");
		consulta.setClavePublica("csd.key");
		CertificadoTO info = new CertificadoBLImp().getCertificadoInfo(consulta, session);
		assertEquals("30001000000500003416", info.getNoCertificado());
		assertEquals(LocalDateTime.of(2023, 5, 18, 0, 0), info.getFechaInicial());
		assertEquals(LocalDateTime.of(2027, 5, 18, 0, 0), info.getFechaFinal());
	}

	@Test
	void pfxDeCancelacion() throws Exception {
		CancelacionInput input = new CancelacionInput();
		input.setEmpresaId(7);
		input.setNoCertificado("30001000000500003416");
		input.setCertificado(request("csd.cer"));
		input.setLlave(request("csd.key"));
		input.setPassword("12345678a");
		assertTrue(new CancelacionCfdi().generaCertificadosCancelacion(input, session));

		Path pfx = folder.resolve(Repository.CERTS.getPath()).resolve("c-7-30001000000500003416").resolve("7.pfx");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream is = Files.newInputStream(pfx)) {
			ks.load(is, "7-cancela".toCharArray());
		}
		assertNotNull(ks.getKey("30001000000500003416", "7-cancela".toCharArray()));

		// A wrong password makes the call return false instead of throwing.
		input.setPassword("otra");
		assertFalse(new CancelacionCfdi().generaCertificadosCancelacion(input, session));
	}
}
