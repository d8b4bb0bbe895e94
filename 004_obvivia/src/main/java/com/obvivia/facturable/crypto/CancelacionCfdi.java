package com.obvivia.facturable.crypto;

import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the PKCS#12 (.pfx) that the PAC cancellation calls send: the CSD and its key, protected
 * with "&lt;idEmpresa&gt;-cancela", stored in CERTS under c-&lt;idEmpresa&gt;-&lt;noCertificado&gt;/&lt;idEmpresa&gt;.pfx.
 */
public class CancelacionCfdi {

	private static final Logger log = LoggerFactory.getLogger(CancelacionCfdi.class);

	/**
	 * Returns false on any failure after logging it. The caller gets no exception.
	 */
	public boolean generaCertificadosCancelacion(CancelacionInput input, DBSessionTO session) {
		try {
			CertificateUtil util = new CertificateUtil(new CertificadoParams().setCertificate(input.getCertificado())
					.setKey(input.getLlave()).setSecret(input.getPassword()));
			// For empresa 15 the password is "15-cancela". It protects both the key entry and the
			// store itself.
			char[] password = (input.getEmpresaId() + "-cancela").toCharArray();
			KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
			// An empty store must be loaded before use, because setKeyEntry on an unloaded
			// KeyStore throws KeyStoreException.
			pkcs12.load(null, null);
			// The alias is the certificate number as text, and the chain holds only the CSD
			// itself.
			pkcs12.setKeyEntry(String.valueOf(input.getNoCertificado()), util.generatePrivateKey(), password,
					new Certificate[] { util.getCertificate() });
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			pkcs12.store(out, password);

			StorageRequest pfx = new StorageRequest(session, Repository.CERTS)
					.setSubFolder("c-" + input.getEmpresaId() + "-" + input.getNoCertificado())
					.setFileName(input.getEmpresaId() + ".pfx");
			// Storing is the last step, so a failure while reading, opening or encoding writes
			// nothing.
			Storage.getInstance().putFile(new StoragePutRequest(pfx, new ByteArrayInputStream(out.toByteArray())));
			return true;
		} catch (Exception e) {
			log.error("No se generaron los certificados de cancelación: " + e.getMessage(), e);
			return false;
		}
	}
}
