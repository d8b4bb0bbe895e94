/*
 * Checks that the company certificate found through the session is configured, can be read from
 * the CERTS storage repository, and is within its validity window now. The file named in the
 * certificate record is read fully into memory, parsed as X.509, and its notBefore and notAfter
 * dates are compared with the current calendar from DateUtils. A missing record, storage and read
 * errors, parse errors and an out-of-range date all end as result 0 with a message rather than an
 * exception.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.facturacion.comprobante;

import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
		resultado.setResultado(1);
		resultado.setMensaje("Certificado válido");
		try {
			CertificadoBL certificadoBl = new CertificadoBLImp();
			CertificadoTO certificado = certificadoBl.getCertificado(session); 
			// A missing certificate record is reported straight away, without touching storage.
			if(certificado == null) {
				resultado.setResultado(0);
    			resultado.setMensaje("El certificado no está configurado.");	
			}else {
				StorageRequest archivoCer = new StorageRequest(session, Repository.CERTS).setFileName(certificado.getCertificadoDigital());
    			InputStream fisCert =  Storage.getInstance().getFile(archivoCer);
    			// Reads the stream to its end so the certificate parse sees the whole file.
    			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    			byte[] chunk = new byte[4096];
    			int leidos;
    			try {
    				while ((leidos = fisCert.read(chunk)) != -1)
    					buffer.write(chunk, 0, leidos);
    			} finally {
    				// Closing in finally releases the storage stream even when a read throws; that
    				// IOException is then reported by the catch below.
    				fisCert.close();
    			}
    			byte[] value = buffer.toByteArray();
    			ByteArrayInputStream bais = new ByteArrayInputStream(value);
    			CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
    			X509Certificate certificadox509 = (X509Certificate)certificatefactory.generateCertificate(bais);
				Date fechaInicial =  certificadox509.getNotBefore();
				Date fechaFinal = certificadox509.getNotAfter();
				Calendar hoy = DateUtils.getCalendarActual();
				Calendar inicio = Calendar.getInstance();
				Calendar fin = Calendar.getInstance();
				inicio.setTime(fechaInicial);
				fin.setTime(fechaFinal);
				// Both comparisons are strict, so a current time exactly equal to notAfter or
				// notBefore still counts as valid. The thrown CertificadoInvalido is caught below
				// and turned into result 0.
				if(hoy.after(fin))
					throw new CertificadoInvalido( "Este certificado a expirado.");
				if(hoy.before(inicio))
					throw new CertificadoInvalido( "Este certificado todavía no entra en vigor.");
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
			// Only the message is logged here, without the stack trace that the storage and parse
			// errors get.
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje("Certificado inválido: " + e.getMessage());
		}
		
		return resultado;
	}

}
