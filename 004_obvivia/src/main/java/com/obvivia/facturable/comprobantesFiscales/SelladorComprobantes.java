package com.obvivia.facturable.comprobantesFiscales;

import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.comprobantesFiscales.exceptions.NoCertException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.SelladoVO;
import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.crypto.CertificateData;
import com.obvivia.facturable.crypto.CertificateUtil;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ComprobanteServiceBundle;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase para el sellado de comprobantes fiscales
 * 
 *
 */
public class SelladorComprobantes {
	
	private static final Logger logger = LoggerFactory.getLogger(SelladorComprobantes.class);

	/**
	 * Método encargado de sellar la cadena original del cfd con el certificado vigente
	 * 
	 * @param 	cfd			Comprobante con la cadena original a sellar
	 * @param	session		Sesión de base de datos
	 * @throws 	CertificadoException
	 * @throws 	StorageException
	 * @throws 	NoCertException
	 */
	public void sellaCfd(CfdTO cfd, DBSessionTO session)
				throws CertificadoException, StorageException, NoCertException{ 
		// The certificate is looked up on every call. If no active certificate is configured,
		// NoCertException is thrown before cfd is changed.
		CertificateUtil cworker = obtieneArchivosCertificado(session);
		
		//Obtenemos los datos del certificado vigente y el sello generado con el certificado.
		cfd.setsello(cworker.sealData(cfd.getcadenaOriginal()));
		logger.debug("Sello:"+cfd.getsello());
		
		//Obtener información del certificado vigente
		CertificateData cdata = cworker.getCodedCertificate();
		cfd.setnoCertificado(cdata.getCertificateNumber());
		cfd.setcertificado(cdata.getCertificateEncoded());
		logger.debug("No Certificado:"+cfd.getnoCertificado()+" Certificado:"+cfd.getcertificado());
	}
	
	/**
	 * Método encargado de recuperar los datos necesarios para generar los 
	 * componentes del comprobante generado.
	 * 
	 * @param cadenaOriginal
	 * @return
	 * @throws CertificadoException
	 * @throws StorageException
	 */
	public SelladoVO sellar(String cadenaOriginal, DBSessionTO session)
				throws CertificadoException, StorageException, NoCertException{
		SelladoVO sellado = new SelladoVO();
		CertificateUtil cworker = obtieneArchivosCertificado(session);
		//Obtenemos los datos del certificado vigente y el sello generado con el certificado.
		sellado.setSello(cworker.sealData(cadenaOriginal));
		logger.debug("Sello:"+sellado.getSello());
		
		//Obtener información del certificado vigente
		CertificateData cdata = cworker.getCodedCertificate();
		sellado.setNoCertificado(cdata.getCertificateNumber());
		sellado.setCertificado(cdata.getCertificateEncoded());
		logger.debug("No Certificado:"+sellado.getNoCertificado()+" Certificado:"+sellado.getCertificado());
		return sellado;
	}
	
	/**
	 * Método encargado de obtener los archivos del certificado necesario para el sellado del 
	 * comprobante.
	 * 
	 * @return
	 * @throws NoCertException 
	 */
	private CertificateUtil obtieneArchivosCertificado(DBSessionTO session) throws NoCertException {
		CertificadoBLImp certificadoBl = new CertificadoBLImp();
		CertificadoTO certificadoTO = new CertificadoTO();
		// An id of 0 combined with activo=true is the filter passed to getCertificadosById to find
		// the active certificate.
		certificadoTO.setIdCertificado(0);
		certificadoTO.setActivo(true);
		List<CertificadoTO> certificados = certificadoBl.getCertificadosById(certificadoTO, session);
		
		if(certificados.size() == 0) {
			throw new NoCertException(Bundle.get(ComprobanteServiceBundle.ERROR_CERTIFICADO_NO_CONFIGURADO));
		}
		// When several certificates match, only the first returned is used, so the order of the
		// query result decides which one seals.
		CertificadoTO itemCertificado = certificados.get(0);
		
		CertificadoParams params = new CertificadoParams();
		params.setCertificate(new StorageRequest(session).setRepository(Repository.CERTS).setFileName(itemCertificado.getCertificadoDigital()));
		params.setKey(new StorageRequest(session).setRepository(Repository.CERTS).setFileName(itemCertificado.getClavePublica()));
		// The private key value comes straight from the record, while the certificate and public
		// key are read as files from the CERTS repository.
		params.setSecret(itemCertificado.getClavePrivada());
		
		CertificateUtil worker = new CertificateUtil(params);
		logger.debug(worker.toString());
		return worker;
	}	
}
