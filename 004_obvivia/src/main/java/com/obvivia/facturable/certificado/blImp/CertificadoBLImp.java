/*
 * Manages stored digital certificates per session. Lookups pass through to a CertificadoDAOImp
 * created inside each method, while inserts and updates first open the certificate and key files
 * from the CERTS storage repository. Saving reads the certificate file as X.509 to fill its number
 * and validity dates, checks that the key opens with the given password, deactivates certificates
 * of the same type and inserts, all inside one transaction. After a non-FIEL insert commits, a
 * notification asks a remote service to regenerate cancellation certificates, while
 * generaCertificadosCancelacionFY does that generation in-process and records the outcome flag.
 * Most failures come back as a ResultadoWS with resultado 0 rather than as an exception.
 */
package com.obvivia.facturable.certificado.blImp;

import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.dao.CertificadoDAO;
import com.obvivia.facturable.certificado.daoImp.CertificadoDAOImp;
import com.obvivia.facturable.crypto.CancelacionCfdi;
import com.obvivia.facturable.crypto.CancelacionInput;
import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.crypto.CertificateUtil;
import com.obvivia.facturable.empresa.enums.TipoCertificado;
import com.obvivia.facturable.empresa.exceptions.CertificadoFYException;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.remote.FWrapper;
import com.obvivia.facturable.toolkit.remote.FWrapperBuilder;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * iniciarTransaccion, commit, rollback and generalUtils used below are inherited from AbstractBL;
 * only iniciarTransaccion receives the session.
 */
public class CertificadoBLImp extends AbstractBL implements CertificadoBL {

	private static final Logger log = LoggerFactory.getLogger(CertificadoBLImp.class);

	@Override
	public List<CertificadoTO> getCertificadosById(CertificadoTO certificado, DBSessionTO session) {
		CertificadoDAO certificadoDAO = new CertificadoDAOImp();
		List<CertificadoTO> certs = certificadoDAO.getCertificadosById(certificado, session);
		log.debug("certs => " + certs);
		return certs;
	}

	@Override
	public List<CertificadoTO> getCertificadosByNoCertificado(CertificadoTO certificado, DBSessionTO session) {
		CertificadoDAO certificadoDAO = new CertificadoDAOImp();
		List<CertificadoTO> certs = certificadoDAO.getCertificadosByNoCertificado(certificado, session);
		log.debug("certs => " + certs);
		return certs;
	}

	@Override
	public List<CertificadoTO> getCertificadosByUsuario(CertificadoTO certificado, DBSessionTO session) {
		CertificadoDAO certificadoDAO = new CertificadoDAOImp();
		return certificadoDAO.getCertificadosByUsuario(certificado, session);
	}

	@Override
	public List<CertificadoTO> getCertificadosBySearch(CertificadoTO certificado, DBSessionTO session) {
		CertificadoDAO certificadoDAO = new CertificadoDAOImp();
		return certificadoDAO.getCertificadosBySearch(certificado, session);
	}

	@Override
	public List<CertificadoTO> getCertificadosByEmpresa(CertificadoTO certificado, DBSessionTO session) {
		List<CertificadoTO> certificadosResultado = new ArrayList<CertificadoTO>();
		CertificadoDAO certificadoDAO = new CertificadoDAOImp();
		List<CertificadoTO> certificadosTemp = certificadoDAO.getCertificadosByEmpresa(certificado, session);
		for (CertificadoTO certificadoConsulta : certificadosTemp) {
			CertificadoTO info = getCertificadoInfo(certificadoConsulta, session);
			// a certificate whose file cannot be read is listed as stored
			certificadosResultado.add(info != null ? info : certificadoConsulta);
		}
		return certificadosResultado;
	}

	/**
	 * Fetches the file named by getCertificadoDigital from the CERTS repository, reads it fully
	 * into memory and parses it as X.509. Returns null when storage, reading or parsing fails, and
	 * callers must handle that null.
	 */
	public CertificadoTO getCertificadoInfo(CertificadoTO certificadoConsulta, DBSessionTO session) {
		String strValidity = null;
		CertificadoTO certificadoResultado = null;

		try {
			String strArchivoCER = certificadoConsulta.getCertificadoDigital();

			StorageRequest sr = new StorageRequest(session).setRepository(Repository.CERTS).setFileName(strArchivoCER);
			InputStream fisCert = Storage.getInstance().getFile(sr);

			byte[] value = fisCert.readAllBytes();

			ByteArrayInputStream bais = new ByteArrayInputStream(value);
			CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
			X509Certificate certificadox509 = (X509Certificate) certificatefactory.generateCertificate(bais);
			// Both dates are taken at UTC, so an instant at midnight UTC becomes 00:00 whatever
			// the server zone is.
			LocalDateTime fechaInicial = certificadox509.getNotBefore().toInstant().atZone(ZoneId.of("UTC"))
					.toLocalDateTime();
			LocalDateTime fechaFinal = certificadox509.getNotAfter().toInstant().atZone(ZoneId.of("UTC"))
					.toLocalDateTime();
			// The serial number's two's-complement bytes are turned into text with the platform
			// default charset rather than printed as a decimal, so the stored number is those
			// bytes read as characters.
			String strNoCertificado = new String(certificadox509.getSerialNumber().toByteArray());
			String strCert = certificadox509.toString();
			// The validity text is pulled out of the certificate's toString output, so it follows
			// that provider's layout rather than a fixed format.
			Pattern patronValidity = Pattern.compile("Validity: \\[([^\\]]+)]");
			Matcher matcherValidity = patronValidity.matcher(strCert);
			if (matcherValidity.find()) {
				strValidity = matcherValidity.group(1);
			}
			// Worked example: for a group made of "From: X," then a newline and "  To: Y", the
			// first pattern strips through "From: ", the second drops the comma up to the end of
			// that line (dot stops at a newline), and the third strips "  To: ". That leaves X, a
			// newline and Y; if both parts sit on one line, only X survives.
			strValidity = strValidity.replaceAll(".*From: ", "").replaceAll("[,/].*", "");
			strValidity = strValidity.replaceAll(".*To: ", "");

			certificadoResultado = new CertificadoTO();
			certificadoResultado.setNoCertificado(strNoCertificado);
			certificadoResultado.setCertificadoDigital(certificadoConsulta.getCertificadoDigital());
			certificadoResultado.setClavePublica(certificadoConsulta.getClavePublica());
			certificadoResultado.setVigenciaCertificado(strValidity);
			certificadoResultado.setFechaInicial(fechaInicial);
			certificadoResultado.setFechaFinal(fechaFinal);
			certificadoResultado.setTipo(certificadoConsulta.getTipo());

		} catch (StorageException | IOException | CertificateException e) {
			log.error(e.getMessage(), e);
		}
		return certificadoResultado;
	}

	@Override
	public ResultadoWS insertCertificado(CertificadoTO certificado, DBSessionTO session) {
		// FIEL certificates take their own path; null or any other type continues here, which
		// deactivates the CSD certificates.
		if (certificado.getTipo() != null && certificado.getTipo().equals(TipoCertificado.FIEL)) {
			return insertCertificadoFIEL(certificado, session);
		}
		CertificadoDAO certificadoDAO = new CertificadoDAOImp();
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			iniciarTransaccion(session);
			resultadoWS = validaClavePublica(certificado, session);
			// A failed key check is rethrown so it reaches the rollback handler, and the caller
			// then gets the generic message set there, not the check's own text.
			if (resultadoWS.getResultado() == 0) {
				throw new Exception(resultadoWS.getMensaje());
			}
			CertificadoTO certificadoLeidoTO = getCertificadoInfo(certificado, session);
			// If getCertificadoInfo returned null, the NullPointerException here falls into the
			// generic handler, and the transaction is rolled back.
			certificado.setNoCertificado(certificadoLeidoTO.getNoCertificado());
			certificado.setFechaInicial(certificadoLeidoTO.getFechaInicial());
			certificado.setFechaFinal(certificadoLeidoTO.getFechaFinal());

			// All CSD certificates are deactivated before the insert, in the same transaction, so a
			// failed insert rolls the deactivation back.
			certificadoDAO.desactivaCertificados(TipoCertificado.CSD, session);

			resultadoWS = certificadoDAO.insertCertificado(certificado, session);
			if (resultadoWS.getResultado() == 0) {
				throw new Exception(resultadoWS.getMensaje());
			}
			// The commit comes before the id is taken from getValor and before the remote
			// notification, so a failing notification cannot undo the insert.
			commit();
			certificado.setIdCertificado(resultadoWS.getValor());
			generaCertificadosCancelacionRemoto(certificado, session);
		} catch (CertificadoFYException ex) {
			log.error("Error al generar los certificados de cancelación FY", ex);
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(
					"El certificado se guardó correctamente pero hubo una falla al generar los certificados de cancelación FY");
		} catch (Exception e) {
			rollback("Rollback al guardar el certificado");
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: No se pudo guardar el certificado");
		}
		return resultadoWS;
	}

	public ResultadoWS insertCertificadoFIEL(CertificadoTO certificado, DBSessionTO session) {
		// Null or CSD is sent back to insertCertificado, which routes only FIEL here, so the two
		// methods hand off to each other at most once.
		if (certificado.getTipo() == null || certificado.getTipo().equals(TipoCertificado.CSD)) {
			return insertCertificado(certificado, session);
		}
		CertificadoDAO certificadoDAO = new CertificadoDAOImp();
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			iniciarTransaccion(session);
			resultadoWS = validaClavePublica(certificado, session);
			if (resultadoWS.getResultado() == 0) {
				throw new Exception(resultadoWS.getMensaje());
			}
			// Unlike the CSD path, the new FIEL is marked active explicitly, only FIEL
			// certificates are deactivated, and no remote notification follows the commit.
			certificado.setActivo(true);
			CertificadoTO certificadoLeidoTO = getCertificadoInfo(certificado, session);
			certificado.setNoCertificado(certificadoLeidoTO.getNoCertificado());
			certificado.setFechaInicial(certificadoLeidoTO.getFechaInicial());
			certificado.setFechaFinal(certificadoLeidoTO.getFechaFinal());

			certificadoDAO.desactivaCertificados(TipoCertificado.FIEL, session);

			resultadoWS = certificadoDAO.insertCertificado(certificado, session);
			if (resultadoWS.getResultado() == 0) {
				throw new Exception(resultadoWS.getMensaje());
			}
			commit();
		} catch (Exception e) {
			rollback("Rollback al guardar el certificado");
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: No se pudo guardar el certificado");
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateCertificado(CertificadoTO certificado, DBSessionTO session) {
		CertificadoDAO certificadoDAO = new CertificadoDAOImp();
		List<CertificadoTO> certificados = new ArrayList<CertificadoTO>();
		ResultadoWS resultadoWS = new ResultadoWS();
		CertificadoTO busqueda = new CertificadoTO();
		try {
			resultadoWS = validaClavePublica(certificado, session);
			if (resultadoWS.getResultado() == 0) {
				throw new Exception(resultadoWS.getMensaje());
			}
			CertificadoTO certificadoLeidoTO = getCertificadoInfo(certificado, session);
			certificado.setNoCertificado(certificadoLeidoTO.getNoCertificado());
			certificado.setFechaInicial(certificadoLeidoTO.getFechaInicial());
			certificado.setFechaFinal(certificadoLeidoTO.getFechaFinal());

			// Activating a certificate first clears the flag on every active row the lookup
			// returns, one update each, and then saves this one; an inactive certificate is saved
			// directly.
			if (certificado.isActivo()) {
				busqueda.setIdCertificado(0);
				certificados = certificadoDAO.getCertificadosByUsuario(busqueda, session);
			} else {
				resultadoWS = certificadoDAO.updateCertificado(certificado, session);
			}

			// When the certificate is active but the lookup returns null or no rows, no update
			// runs and the result from validaClavePublica (resultado 1) is returned.
			if (certificados != null && certificados.size() > 0) {
				for (CertificadoTO certificadoItem : certificados) {
					if (certificadoItem.isActivo()) {
						certificadoItem.setActivo(false);
						certificadoDAO.updateCertificado(certificadoItem, session);
					}
				}
				resultadoWS = certificadoDAO.updateCertificado(certificado, session);
			}
		} catch (Exception e) {
			// Only the message is logged, and it is passed back unchanged in mensaje.
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
		}
		return resultadoWS;
	}

	/**
	 * Succeeds with resultado 1 when the stored key file opens with getClavePrivada and the key
	 * can initialise a SHA1withRSA signer. Nothing is signed; the init only checks that the key is
	 * usable.
	 */
	private ResultadoWS validaClavePublica(CertificadoTO certificado, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try {
			CertificadoParams params = new CertificadoParams();
			params.setCertificate(new StorageRequest(session).setRepository(Repository.CERTS)
					.setFileName(certificado.getCertificadoDigital()));
			params.setKey(new StorageRequest(session).setRepository(Repository.CERTS)
					.setFileName(certificado.getClavePublica()));
			params.setSecret(certificado.getClavePrivada());
			CertificateUtil cdata = new CertificateUtil(params);
			PrivateKey privateKey = cdata.generatePrivateKey();
			if (privateKey != null) {
				Signature firma = Signature.getInstance("SHA1withRSA");
				firma.initSign(privateKey);
			} else {
				// A null key gives resultado 0 with a message naming the key file.
				return new ResultadoWS(0, 0, "La clave privada es inválida para " + certificado.getClavePublica());
			}
		} catch (Exception e) {
			resultadoWS.setResultado(0);
			// An exception whose message is exactly "Key must not be null" gets the same
			// invalid-key text; any other exception keeps its own message.
			if (e.getMessage().equals("Key must not be null")) {
				resultadoWS.setMensaje("La clave privada es inválida para " + certificado.getClavePublica());
				return resultadoWS;
			}
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
			return resultadoWS;
		}
		return resultadoWS;
	}

	/**
	 * Builds an FWrapper from the certificate and session and publishes it through Notifier to the
	 * ARN below. Storage and IO errors are only logged, so the caller carries on as if it had been
	 * sent, while other exceptions propagate.
	 */
	public void generaCertificadosCancelacionRemoto(CertificadoTO certificado, DBSessionTO session) {
		Notifier notifier = new Notifier();
		FWrapperBuilder builder = new FWrapperBuilder();
		try {
			FWrapper w = builder.build(certificado, session);
			notifier.send("arn:aws:sns:us-east-1:000000000000:RegeneraCertsCancelPRD", w);
		} catch (IOException | StorageException e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public ResultadoWS generaCertificadosCancelacionFY(CertificadoTO certificado, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		// resultado starts at 1 with the info message; only a failed generation replaces both.
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.FACTURACION_INFO_CERTIFICADO_CANCELACION_GENERACION));

		CancelacionInput input = new CancelacionInput();

		input.setEmpresaId(session.getIdEmpresa());
		input.setNoCertificado(certificado.getNoCertificado());
		input.setCertificado(
				new StorageRequest(session, Repository.CERTS).setFileName(certificado.getCertificadoDigital()));
		input.setLlave(new StorageRequest(session, Repository.CERTS).setFileName(certificado.getClavePublica()));
		input.setPassword(certificado.getClavePrivada());

		CancelacionCfdi genCan = new CancelacionCfdi();

		boolean success = genCan.generaCertificadosCancelacion(input, session);

		// ACTUALIZA LA BANDERA DE CERTIFICADOS DE CANCELACION GENERADOS
		CertificadoDAO dao = new CertificadoDAOImp();

		if (!success) {

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.FACTURACION_ERROR_CERTIFICADO_CANCELACION_GENERACION));

			dao.updateCertificadOCancelacionGenerado(certificado.getIdCertificado(), false, session);

		} else {
			dao.updateCertificadOCancelacionGenerado(certificado.getIdCertificado(), true, session);

		}

		// resultado reflects whether generation succeeded.
		resultadoWS.setResultado(success ? 1 : 0);

		return resultadoWS;
	}

	public ResultadoWS validaCertificadosCancelacion(DBSessionTO session) {
		// Only logs the company's certificates that have no number. The returned ResultadoWS is
		// always resultado 1 with the info message, whatever was found.
		CertificadoDAOImp certificadoDAO = new CertificadoDAOImp();
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.FACTURACION_INFO_CERTIFICADO_CANCELACION_GENERACION));

		CertificadoTO find = new CertificadoTO();
		find.setIdCertificado(0);
		List<CertificadoTO> certs = certificadoDAO.getCertificadosByEmpresa(find, session);
		for (CertificadoTO certificado : certs) {
			if (certificado.getNoCertificado() == null || certificado.getNoCertificado().length() <= 0) {
				log.error("Certificado No encontrado " + certificado.toString() + " session: " + session.toString());
				continue;
			}
		}

		return resultadoWS;

	}

	@Override
	public String getNumCertificado(DBSessionTO session) {
		CertificadoDAO dao = new CertificadoDAOImp();
		return dao.getNumCertificado(session);
	}

	@Override
	public CertificadoTO getCertificado(DBSessionTO session) {
		CertificadoDAO dao = new CertificadoDAOImp();
		return dao.getCertificado(session);
	}

	/**
	 * Turns a missing FIEL row into a CertificadoException instead of returning null.
	 */
	public CertificadoTO getCertificadoFIEL(DBSessionTO session) throws CertificadoException {
		CertificadoDAOImp dao = new CertificadoDAOImp();
		CertificadoTO cert = dao.getCertificadoFIEL(session);
		if (cert == null) {
			throw new CertificadoException("No hay un certificado FIEL registrado", new Exception());
		}
		return cert;

	}

	/**
	 * Builds params pointing at the FIEL certificate and key files in the CERTS repository, with
	 * the stored password; the exception from getCertificadoFIEL passes straight through.
	 */
	public CertificadoParams getCertificadoParamsFIEL(DBSessionTO session) throws CertificadoException {
		CertificadoTO cert = getCertificadoFIEL(session);
		CertificadoParams params = new CertificadoParams();
		params.setCertificate(
				new StorageRequest(session).setRepository(Repository.CERTS).setFileName(cert.getCertificadoDigital()));
		params.setKey(new StorageRequest(session).setRepository(Repository.CERTS).setFileName(cert.getClavePublica()));
		params.setSecret(cert.getClavePrivada());
		return params;
	}

	@Override
	public ResultadoWS updateCertificadOCancelacionGenerado(int idCertificado,
			Boolean certificadosCancelacionGenerados, DBSessionTO session) {
		CertificadoDAO dao = new CertificadoDAOImp();
		return dao.updateCertificadOCancelacionGenerado(idCertificado, certificadosCancelacionGenerados, session);
	}

	@Override
	public ResultadoWS desactivarCertificadoById(int idCertificado, DBSessionTO session) {
		CertificadoDAO dao = new CertificadoDAOImp();
		return dao.desactivarCertificadoById(idCertificado, session);
	}

	@Override
	public CertificadoTO getCertificadoById(int idCertificado, DBSessionTO session) {
		CertificadoDAO dao = new CertificadoDAOImp();
		CertificadoTO filtro = new CertificadoTO();
		filtro.setIdCertificado(idCertificado);
		List<CertificadoTO> certificados = dao.getCertificadosById(filtro, session);
		CertificadoTO certificado = null;
		if (!generalUtils.listIsEmpty(certificados)) {
			certificado = certificados.get(0);
		}
		return certificado;
	}

}
