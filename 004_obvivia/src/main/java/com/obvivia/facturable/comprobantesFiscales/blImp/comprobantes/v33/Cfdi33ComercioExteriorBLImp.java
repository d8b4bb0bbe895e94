/*
 * Turns a captured invoice with a foreign-trade complement into a stamped CFDI 3.3 or 4.0
 * document, and validates such a capture without stamping it. Generation runs in a fixed order:
 * check the draft, consume a folio, mark the document, build the data, save or update it, stamp
 * it, then store the PDF and send the email. Each failure kind has its own catch, which records
 * errors on the document, sets the reply and sends notifications. Only the save-failure catch and
 * the generic catch roll the folio back. Validation builds the same data, checks that a
 * certificate exists, then hands the data to a caller-supplied function.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.facturable.certificado.bl.CertificadoBL;
import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.TimbradoAsincronoException;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresCBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresSBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.exceptions.GuardadoCFDIException;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.EmailComprobanteHelper;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI33;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40;
import com.obvivia.facturable.comprobantesFiscales.impl.IComprobanteFiscalCFDI;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.io.CertificadoParams;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.datatype.DatatypeConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only instance state is one Cfdi33Helper built in the constructor. Every other collaborator
 * is created inside each call, so calls share nothing else through this object.
 */
public class Cfdi33ComercioExteriorBLImp extends AbstractBL{
	
	private Cfdi33Helper cfdi33Helper;
	private static final Logger log = LoggerFactory.getLogger(Cfdi33ComercioExteriorBLImp.class);

	public Cfdi33ComercioExteriorBLImp() {
		cfdi33Helper = new Cfdi33Helper();
	}
	
	/**
	 * Returns a ResultadoWS whose resultado is 1 when the invoice was stamped or deferred to
	 * asynchronous generation, and 0 on any failure. Callers read the message from the same
	 * object.
	 */
	public ResultadoWS generaComprobanteAsincrono(ComprobanteCapturaVO captura, ComercioExterior20ComplementoVO complemento, DBSessionTO session) {
		ResultadoWS resultado = null;
		Integer idCfd = 0;
		FolioAdminBl folioAdminBl = new FolioAdminBlImp();
		ComprobanteData comprobanteData = null;
		DatosCfdVO datosCfdVO = null;
		// Becomes true only after generarComprobante returns. The generic catch reads it to decide
		// whether the folio and status are still undone.
		boolean timbrado = false;

		try {
			// An id above 0 means the capture comes from an existing draft. The draft check runs
			// before consumeFolio, so a draft that was already invoiced returns early without
			// using a folio.
			if(captura.getIdDocumento() > 0) {
				resultado = validaEstatusBorrador(captura.getIdDocumento(), session);
				if(!resultado.isSuccess()) {
					return resultado;
				}
			}
			// One folio is consumed here. This is why the rollback calls in the save-failure and
			// generic catches release exactly 1.
			folioAdminBl.consumeFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			if(captura.getIdDocumento() > 0) {
				// The draft is set to GENERANDO only after the folio is secured, so a folio error
				// leaves the draft status untouched.
				marcarComprobanteEnProceso(captura.getIdDocumento(), session);
			}

			IComprobanteFiscalCFDI service;
        	// The document type picks the implementation: the 4.0 service when is40 holds,
        	// otherwise the 3.3 service. The same choice is repeated in validarComprobante.
        	if(TiposComprobante.is40(captura.getTipoComprobante().getTipo()))
            	service = new ComprobanteFiscalCFDI40();
            else
            	service = new ComprobanteFiscalCFDI33();
			
        	datosCfdVO = service.getDatosComprobante(captura, true, complemento, session);
			log.info("idTipoComprobante: " + datosCfdVO.getCfd().getIdTipoComprobante() + ", cfd: " + datosCfdVO.getCfd().toString());

			// A document id of 0 means nothing is stored yet, so the save returns the new
			// comprobante id in valor. Otherwise the update keeps the cfd's existing
			// idComprobante.
			if(datosCfdVO.getCfd().getIdDocumento() == 0 ) {
				resultado = guardarComprobante(datosCfdVO.getCfd(), datosCfdVO.getComplementos(), session);
	        	idCfd = resultado.getValor();
			}else {
				resultado = actualizarComprobante(datosCfdVO, session);
				idCfd = datosCfdVO.getCfd().getIdComprobante();
			}
        	// The id is set before the XML data is built. This lets the data, the error processors
        	// and the generic catch's idComprobante > 0 test see the stored record.
        	datosCfdVO.getCfd().setIdComprobante(idCfd);
        	
        	comprobanteData = service.generaComprobanteData(datosCfdVO.getCfd(), datosCfdVO.getComplementos(), session);
        	
        	Resultado resultadoTimbrado = service.generarComprobante(comprobanteData, session);
        	timbrado = true;
        	Cfdi33BLImp cfdBL = new Cfdi33BLImp();
        	
        	// From this point on, a thrown exception reaches the generic catch with timbrado set,
        	// so only an error reply is built.
        	cfdBL.procesaComprobanteTimbrado(captura, resultadoTimbrado, datosCfdVO.getCfd(), session);
        	
        	// PDF storage and email delivery are best effort: their exceptions are only logged,
        	// and the stamped invoice still reports success.
        	try {
        		cfdi33Helper.persistePdf(cfdBL.getPdfComprobanteInputStream(datosCfdVO.getCfd(), session), resultadoTimbrado, session);
        	}catch (Exception e) {
				log.error(e.getMessage(), e);
			}
        	EmailComprobanteHelper ehelper = new EmailComprobanteHelper();
        	
        	try {
        		ehelper.enviaComprobantePorEmail(resultadoTimbrado, session);
        	}catch (Exception e) {
				log.error(e.getMessage(), e);
			}
        	
        	// The object returned by save or update is reused, so its valor keeps the comprobante
        	// id and only resultado and mensaje are overwritten.
        	resultado.setResultado(1);
        	resultado.setMensaje(Bundle.get(FacturacionBundle.COMPROBANTE_EN_GENERACION));
        	
        } catch (FolioFacturableException | FechaException ffe) {
        	// Folio and date errors only return the exception message. This catch sends no
        	// notification, writes no error record and does no rollback.
        	log.debug(ffe.getMessage());
        	
        	resultado = new ResultadoWS();
        	resultado.setResultado(0);
        	resultado.setMensaje(ffe.getMessage());
        } catch (XmlInvalidoException e) {
        	log.error(e.getMessage(), e);
        	
        	ProcesaErroresCBFCFDI33 pe = new ProcesaErroresCBFCFDI33();
        	// XML build errors are stored against the document id carried by the exception, and
        	// the XML is attached to the ERROR_WS notification.
        	pe.procesa(datosCfdVO.getCfd(), e.getDocumentoId(), e.getErrores(), session);
        	
        	resultado = new ResultadoWS();
        	resultado.setResultado(0);
        	resultado.setMensaje("Hubo un error al armar el xml");
        	Notifier notifier = new Notifier();
        	notifier.sendNotification(SNSTopics.ERROR_WS, "Xml CE Invalido Empresa: " + session.getIdEmpresa() + " idDocumento: " + e.getDocumentoId(), e.getXml());
		} catch (TimbradoException e) {
			// Stamping errors are recorded only when a cfd exists. The notification falls back to
			// the text "0" as the document id when there is none.
			if(datosCfdVO.getCfd() != null) {
				ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();
				List<String> error = new ArrayList<>();

				error.add(e.getMessage());
				ps.procesa(datosCfdVO.getCfd(), error, session);
			}

			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("Hubo un error al timbrar el xml");
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ERROR_WS, "Error Timbrado CE Empresa: " + session.getIdEmpresa() + " idDocumento: " + (datosCfdVO.getCfd() != null ? datosCfdVO.getCfd().getIdDocumento() : "0"), e.getXml());
		} catch (TimbradoAsincronoException e) {
			// With a cfd present, an asynchronous-stamping exception counts as success (resultado
			// 1). The error is recorded, then the token and sealing data are kept for later
			// generation. Without a cfd, it is a plain failure.
			if(datosCfdVO.getCfd() != null) {
				ProcesaErroresSBFCFDI33 ps = new ProcesaErroresSBFCFDI33();
				List<String> error = new ArrayList<>();

				error.add(e.getMessage());
				ps.procesa(datosCfdVO.getCfd(), error, session);
				
				resultado = new ResultadoWS();
				resultado.setResultado(1);
				resultado.setMensaje("Comprobante excede tamaño maximo permitido. Se prepara para generación asincrona.");
				actualizaComprobanteGeneracionAsincrona(datosCfdVO.getCfd(), e, session);
			} else {
				resultado = new ResultadoWS();
				resultado.setResultado(0);
				resultado.setMensaje("Hubo un error al timbrar el xml");
			}
		} catch (GuardadoCFDIException gce) {
			log.error(gce.getMessage(), gce);
			
			resultado = new ResultadoWS();
        	resultado.setResultado(0);
        	resultado.setMensaje(gce.getMessage());
        	// A failed save releases the single consumed folio and reports the client and company
        	// ids on the ROLLBACK topic.
        	folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
        	
        	Notifier notifier = new Notifier();
        	notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback", "Se hizo rollback al generar la factura del cliente: " + session.getidCliente() + " idEmpresa: " + session.getIdEmpresa() + " mensaje: " + gce.getMessage());
		} catch (Exception e) {
        	log.error(e.getMessage(), e);
        	
        	resultado = new ResultadoWS();
        	resultado.setResultado(0);
        	resultado.setMensaje(e.getMessage());
        	// A stamped invoice keeps its status and its consumed folio.
        	if (timbrado)
        		return resultado;
        	
        	// Cleanup depends on how far the run got. If a comprobante row exists (idComprobante >
        	// 0), the error is recorded against the document. If only the document exists, it is
        	// marked ERROR_AL_GENERAR. Otherwise the capture is just logged.
        	if(datosCfdVO != null && datosCfdVO.getCfd() != null && datosCfdVO.getCfd().getIdComprobante() != null && datosCfdVO.getCfd().getIdComprobante() > 0) {
	        	ProcesaErroresCBFCFDI33 ps = new ProcesaErroresCBFCFDI33();
				List<String> error = new ArrayList<>();
	
				error.add(e.getMessage());
				ps.procesa(datosCfdVO.getCfd(), datosCfdVO.getCfd().getIdDocumento(), error, session);
        	}else if (datosCfdVO != null && datosCfdVO.getCfd() != null && datosCfdVO.getCfd().getIdDocumento() != null && datosCfdVO.getCfd().getIdDocumento() > 0) {
				DocumentoBLImp documentoBL = new DocumentoBLImp();
				documentoBL.setEstatus(datosCfdVO.getCfd().getIdDocumento(), EstatusDocumento.ERROR_AL_GENERAR, session);
			} else {
				log.error("Caso de error sin procesamiento : " + captura);
			}
        
        	folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
        	
        	Notifier notifier = new Notifier();
        	notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback", "Se hizo rollback al generar la factura del cliente: " + session.getidCliente() + " idEmpresa: " + session.getIdEmpresa() + " mensaje: " + e.getMessage());
        }
		return resultado;
	}

	
	/**
	 * Saves through Cfdi33BLImp and then adds the complement info to the document. That info step
	 * runs before the success check, so it also runs when the save reports failure. A failed
	 * result becomes a GuardadoCFDIException; a successful one is returned with valor holding the
	 * new comprobante id.
	 */
	public ResultadoWS guardarComprobante(CfdTO cfd, ArrayList<ComprobanteComplementoVO> complementos, DBSessionTO session) throws GuardadoCFDIException{
		Cfdi33BLImp cfdi33Bl = new Cfdi33BLImp();
		ResultadoWS resultado;

		resultado = cfdi33Bl.guardarComprobante(cfd, complementos, session);
		Integer idCfd = resultado.getValor();
		
		InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp(); 
		infoExtraDocumentoBl.agregaInfoExtraDocumentoComplementos(cfd.getIdDocumento(), complementos, session);

		if(!isResultadoExitoso(resultado)) {
			throw new GuardadoCFDIException();
		}
		resultado.setValor(idCfd);
		return resultado;
	}
	
	/**
	 * Starts from a success reply and refuses documents already PENDIENTE or PAGADA, because those
	 * were generated before. The document update, the extra info and the complement info then run
	 * in that order. Any unsuccessful result stops the sequence with a GuardadoCFDIException.
	 */
	public ResultadoWS actualizarComprobante(DatosCfdVO datosCfd, DBSessionTO session) throws GuardadoCFDIException {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
		try
		{
			DocumentoBLImp documentoBl = new DocumentoBLImp();
			EstatusDocumento estatus = documentoBl.getEstatus(datosCfd.getCfd().getIdDocumento(), session);
			
			if(EstatusDocumento.PENDIENTE == estatus || EstatusDocumento.PAGADA == estatus) {
				throw new GuardadoCFDIException(Bundle.get(FacturacionBundle.ERROR_ACTUALIZAR_COMPROBANTE_PREVIAMENTE_GENERADO));
			}
			// The stored date is replaced by the current time, so a re-generated draft carries the
			// date of this update and not of its capture.
			datosCfd.getCfd().setFecha(LocalDateTime.now());
			resultado = documentoBl.update(datosCfd.getCfd(), session);
			if(!isResultadoExitoso(resultado)) {
				throw new GuardadoCFDIException();
			}
			CfdTO cfdTmp = datosCfd.getCfd();
			resultado = documentoBl.agregaInfoExtraDocumento(cfdTmp.getIdDocumento(), cfdTmp.getIdTipoComprobante(), cfdTmp.getIdRegimen(), cfdTmp.getInfoExtra(), cfdTmp.getComplementos(), session);
			if(!isResultadoExitoso(resultado)) {
				throw new GuardadoCFDIException();
			}
			InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp(); 
			infoExtraDocumentoBl.agregaInfoExtraDocumentoComplementos(datosCfd.getCfd().getIdDocumento(), datosCfd.getComplementos(), session);
			if(!isResultadoExitoso(resultado)) {
				throw new GuardadoCFDIException();
			}
		}catch (GuardadoCFDIException e) {
			throw e;
		}catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			throw new GuardadoCFDIException(e.getMessage());
		}
		return resultado;
	}


	/**
	 * Never throws: every problem becomes a message in the returned list. An empty list can also
	 * mean the data held neither a 3.3 nor a 4.0 comprobante, since the validation function is
	 * then never called.
	 */
	public List<String> validarComprobante(ComprobanteCapturaVO captura,
			ComercioExterior20ComplementoVO complemento,
			Function<ComprobanteData, List<String>> validaFunction, DBSessionTO session) {
		ArrayList<String> errores = new ArrayList<>();
		ComprobanteData data;
		DatosCfdVO cfdDatosVO;
		IComprobanteFiscalCFDI service;
		try {
			if(TiposComprobante.is40(captura.getTipoComprobante().getTipo()))
            	service = new ComprobanteFiscalCFDI40();
            else
            	service = new ComprobanteFiscalCFDI33();

			 //Trata de crear el xml, si se logran obtener las funciones createComprobante y createComprobante40 tendran un value y se podria generar sin problemas, en caso contrario los 2 regresaran null.
			cfdDatosVO = service.getDatosComprobante(captura, true, complemento, session);
			data = service.generaComprobanteData(cfdDatosVO.getCfd(), cfdDatosVO.getComplementos(), session);

			// The certificate and PAC key lookups run only when one of the two XML builders
			// produced a comprobante.
			if (data.getComprobante() != null || data.getComprobante40() != null) {
				CertificadoBL certificadoBl = new CertificadoBLImp(); 
				CertificadoTO certificado = certificadoBl.getCertificado(session);
				// A missing certificate is reported through its own catch, so the user sees this
				// exact message rather than the generic one.
				if(certificado == null) {
					throw new CertificadoInvalido("El certificado no está configurado.");
				}
				StorageRequest sr = new StorageRequest(session, Repository.CERTS);
				CertificadoParams cerParams = new CertificadoParams();
				
				// Certificate and key each get their own clone of the CERTS storage request with
				// their own file name, while the secret comes straight from the certificate
				// record.
				cerParams.setCertificate(sr.clone().setFileName(certificado.getCertificadoDigital()));
				cerParams.setKey(sr.clone().setFileName(certificado.getClavePublica()));
				cerParams.setSecret(certificado.getClavePrivada());
				
				ClavePacBLImp clavePacBl = new ClavePacBLImp();
				// Any exception from this lookup falls into the generic catch and is reported as
				// the unexpected-error message.
				clavePacBl.getClavePac(session);

				// The caller's function decides the actual rules. Its messages are appended after
				// any gathered so far.
				errores.addAll(validaFunction.apply(data));
			} 
		} catch (DatatypeConfigurationException e) {
			log.error(e.getMessage(), e);
			errores.add("Error al convertir fechas");
		} catch (CertificadoInvalido e) {
			log.error(e.getMessage(), e);
			errores.add(e.getMessage());
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errores.add("Error inesperado al obtener los datos del comprobante");
		}
		return errores;
	}


	public void marcarComprobanteEnProceso(Integer idDocumento, DBSessionTO session) {
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		// GENERANDO marks a document that is being generated; the asynchronous path sets the same
		// status.
		documentoBl.setEstatus(idDocumento, EstatusDocumento.GENERANDO, session);
	}
	
	public void marcarComprobantePendiente(Integer idDocumento, DBSessionTO session) {
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		// Sets PENDIENTE, one of the two states that actualizarComprobante refuses to overwrite.
		documentoBl.setEstatus(idDocumento, EstatusDocumento.PENDIENTE, session);
	}


	/**
	 * Only a draft in INCOMPLETA status may be invoiced. Every other status yields resultado 0
	 * with the already-invoiced message.
	 */
	public ResultadoWS validaEstatusBorrador(Integer idDocumento, DBSessionTO session) {
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		EstatusDocumento estatusDocumento = documentoBl.getEstatus(idDocumento, session);
		if(estatusDocumento.equals(EstatusDocumento.INCOMPLETA)) 
			return new ResultadoWS(1, 0, "Exito");
		return new ResultadoWS(0, 0, "El borrador ya fue facturado previamente.");
	}
	
	public void actualizaComprobanteGeneracionAsincrona(CfdTO cfd, TimbradoAsincronoException e, DBSessionTO session) {
		//1.- Guarda el token que se encuentra como mensaje en la exception.
		InfoExtraDocumentoTO infoTO = new InfoExtraDocumentoTO(cfd.getIdDocumento());
		infoTO.setParametro(InfoExtraDocumento.TOKEN_TIMBRADO_ASINCRONO);
		// The token is the last space-separated word of the exception message. For example,
		// "Comprobante en cola XYZ" splits into four words and stores "XYZ".
		infoTO.setValor(e.getMessage().split(" ")[e.getMessage().split(" ").length - 1]);
		new InfoExtraDocumentoBLImp().insert(infoTO, false, session);
		
		//2.- Inicializa las propiedades necesarias que se llenaron posteriormente en el guardado del comprobante.
		cfd.setcadenaOriginal(e.getResultado().getCadenaOriginalCfdi());
		cfd.setsello(e.getResultado().getSello());
		cfd.setnoCertificado(e.getResultado().getNoCertificado());
		cfd.setcertificado(e.getResultado().getCertificado());
		new CfdDAOImp().updateDatosSelladoCfd(cfd, session);
		
		//3.- Establece la factura a "En Generación".
		DocumentoBLImp documentoBL = new DocumentoBLImp();
		// The document stays in GENERANDO so it reads as still in progress while the token awaits
		// asynchronous stamping.
		documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.GENERANDO, session);
	}
	
}
