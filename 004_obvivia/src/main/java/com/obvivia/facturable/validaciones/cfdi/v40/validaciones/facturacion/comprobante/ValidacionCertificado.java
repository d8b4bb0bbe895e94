/*
 * Checks that the issuing company's configured certificate exists, can be read from storage and
 * parses as X.509, and that the current date lies within its validity window. validar starts from
 * a passing result. A missing configuration, a storage or read failure, a parse error or an
 * out-of-range date is caught and turned into result 0 with a message, instead of being thrown to
 * the caller.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.facturacion.comprobante;

import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionCertificado implements IValidacion {

	private static final Logger log = LoggerFactory.getLogger(ValidacionCertificado.class);

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		// 1 means pass; it stays so unless a branch below sets 0.
		resultado.setResultado(1);
		resultado.setMensaje("Certificado válido");
		try {
			CertificadoBL certificadoBl = new CertificadoBLImp();
			CertificadoTO certificado = certificadoBl.getCertificado(session);
			if (certificado == null) {
				resultado.setResultado(0);
				resultado.setMensaje("El certificado no está configurado.");
			} else {
				// The file name comes from the certificate record and is looked up in the CERTS
				// repository of the session.
				StorageRequest archivoCer40 = new StorageRequest(session, Repository.CERTS).setFileName(certificado.getCertificadoDigital());
				InputStream fisCert = Storage.getInstance().getFile(archivoCer40);
				// Reads the stream to its end so the certificate parse sees the whole file.
				byte[] value;
				try {
					value = fisCert.readAllBytes();
				} finally {
					// Closing in finally releases the storage stream even when reading fails; that
					// IOException then reaches the catch below.
					fisCert.close();
				}

				ByteArrayInputStream bais = new ByteArrayInputStream(value);
				CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
				X509Certificate certificadox509 = (X509Certificate) certificatefactory.generateCertificate(bais);
				
				Date fechaInicial = certificadox509.getNotBefore();
				Date fechaFinal = certificadox509.getNotAfter();
				Calendar hoy = DateUtils.getCalendarActual();
				Calendar inicio = Calendar.getInstance();
				Calendar fin = Calendar.getInstance();
				inicio.setTime(fechaInicial);
				fin.setTime(fechaFinal);				
				// Both tests are strict comparisons, so a current time exactly equal to notAfter
				// or notBefore still passes.
				if(hoy.after(fin)){
					// Thrown only to reach the CertificadoInvalido catch below, which turns the
					// message into a failed result.
					throw new CertificadoInvalido("Este certificado a expirado.");
				}				
				if(hoy.before(inicio)) {
					throw new CertificadoInvalido("Este certificado todavía no entra en vigor.");
				}				
			}
		} catch (StorageException e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Archivo .cer no encontrado" + e.getMessage());
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Archivo .cer no encontrado " + e.getMessage());
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al leer el archivo .cer" + e.getMessage());
		} catch (CertificateException e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al leer el archivo .cer " + e.getMessage());
		} catch (CertificadoInvalido e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Certificado inválido: " + e.getMessage());
		}
		return resultado;
	}
}
