/*
 * Checks the digital seals of a fiscal voucher against its certificates. Both public checks read
 * the XML from storage, turn it into an original-string byte array with an XSLT chosen by the
 * voucher version, and verify a Base64 seal over those bytes through CertificateUtilities.
 * validaSello uses the seal and certificate inside the voucher. validaSelloSAT uses the stamp's
 * SAT seal and a certificate file fetched from remote storage by its number. Failures are logged
 * and reported as false, except a missing SAT certificate, which is thrown.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion;

import com.obvivia.facturable.certificado.utils.CertificateUtilities;
import com.obvivia.facturable.comprobantesFiscales.GeneradorCadenaOriginal;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.exceptions.NoCertException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.crypto.CertificateData;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ValidadorSello {

	private static final Logger log = LoggerFactory.getLogger(ValidadorSello.class);
	
	/**
	 * Builds a Signature from the encoded certificate and verifies the seal over the bytes. Any
	 * listed exception leaves isValid false, so a bad certificate and a wrong seal look the same
	 * to callers.
	 */
	private boolean valida(String sello, String certificateEncoded, byte[] cadena)
	{
		boolean isValid=false;
		CertificateUtilities utils = new CertificateUtilities();
	    Signature firma=null;
	    try
		{
			firma=utils.obtenFirma(certificateEncoded);
	    	isValid=utils.validaCadena(sello, firma, cadena);
		}
		catch (CertificateException|NoSuchAlgorithmException|InvalidKeyException|SignatureException|IOException e)
		{
			log.error(e.getMessage(),e);
		}
	    log.debug("isValid: "+isValid);
	    return isValid;

	}
	
	public boolean validaSello(CfdTO comprobante, StorageRequest pathToXML,VersionComprobante version)
	{
		try {
			// Uses the offline original-string XSLT of the given version, which differs from the
			// stamp XSLT used in validaSelloSAT.
			byte[] cadena = obtenCadena(pathToXML,version.getXsltCadenaOriginalOffline());
			return this.valida(comprobante.getsello(), comprobante.getcertificado(), cadena);
		} catch (StorageException | IOException | TransformerException e) {
			log.error(e.getMessage(),e);
		}
		
		return false;
	}

	public boolean validaSelloSAT(CfdTO comprobante, StorageRequest pathToXML,VersionComprobante version) throws NoCertException {
		try {
			CertificateUtilities utilities = new CertificateUtilities();
			// Example: certificate number 123 is looked up as "certificadosPAC/123.cer" in
			// remote-only storage.
			StorageRequest cert = new StorageRequest("").setRemoteOnly(true).setSubFolder("certificadosPAC").setFileName(comprobante.getTimbreFiscal().getNumeroCertificadoSAT()+".cer");
			if(!Storage.getInstance().exists(cert))
				throw new NoCertException(Bundle.get(DaosBundle.EXCEPTION_CERTIFICADO_PAC_NO_ENCONTRADO), cert.getFileName());
			CertificateData cdata = utilities.decodeCertificate(cert);
			byte[] cadena = obtenCadena(pathToXML,version.getXsltCadenaOriginalTFD());
			return this.valida(comprobante.getTimbreFiscal().getSelloSAT(), cdata.getCertificateEncoded(), cadena);
		} catch (NoCertException e) {
			// Rethrown on purpose so callers can tell a missing certificate apart from an invalid
			// seal; the general catch below would otherwise swallow it.
			throw e;
		} catch (Exception e) {
			// Any other failure, including a missing stamp on the voucher, is logged and yields
			// false.
			log.error(e.getMessage(),e);
		}
		
		return false;
	}
	
	/**
	 * Reads the whole XML from storage as UTF-8 and applies the given XSLT with
	 * GeneradorCadenaOriginal to get the original string.
	 */
	private byte[] obtenCadena(StorageRequest pathToXML, String xslt) throws StorageException, IOException, TransformerException{
		InputStream xmlIs = Storage.getInstance().getFile(pathToXML);
		
		// Strips a leading byte order mark so the transform receives the XML from its first real
		// character.
		BOMInputStream bomIS = new BOMInputStream(xmlIs);
		String xml = IOUtils.toString(bomIS,"UTF-8");
		xmlIs.close();
		
		String cadena = (new GeneradorCadenaOriginal()).generaCadenaOriginal(xml, xslt);
		// The string is encoded as UTF-8 regardless of the platform default charset.
		return cadena.getBytes(StandardCharsets.UTF_8);
	}

}
