/*
 * Generates and cancels CFDI 3.3 payment-receipt vouchers for a payment. Generation consumes a
 * folio and builds a CfdTO from the PagoVO. It then stores the document, its extra info, the
 * payment complement and the CFD record, and links the new CFD id back to the payment. Next it
 * stamps through GeneradorCfdi, marks the document PAGADA and the payment GENERADO, and produces
 * the PDF and email on a best-effort basis. When generation fails it reports 0 in the ResultadoWS,
 * marks the payment ERROR_AL_GENERAR and, except on folio errors, rolls the folio back and sends a
 * ROLLBACK notification. Cancellation acts only on PAGADA documents and can run inside a
 * transaction managed through the inherited AbstractBL helpers.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.facturable.comprobantes.cfdi.GeneradorCfdi;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.LogTimbradoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.LogTimbradoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.MetodoUsadoCliente;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CancelacionException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.GuardadoCFDIException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.InsertException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.UpdateException;
import com.obvivia.facturable.comprobantesFiscales.helpers.CancelacionCfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.EmailComprobanteHelper;
import com.obvivia.facturable.comprobantesFiscales.helpers.PdfHelper;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI33Pago;
import com.obvivia.facturable.comprobantesFiscales.timbrado.operaciones.OperacionTimbrado;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.InfoExtraDocumentoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.MotivoCancelacion;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.remote.FUnwrapperWorker;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The unqualified isResultadoExitoso, iniciarTransaccion, commit and rollback calls below come
 * from AbstractBL, since this class declares none of them.
 */
public class Cfdi33PagoBLImp extends AbstractBL {
	
	/**
	 * Created once in the constructor and reused for every stamping, PDF, CFD-save and
	 * PDF-regeneration call made through this instance.
	 */
	private Cfdi33Helper cfdi33Helper;
	private static final Logger logger = LoggerFactory.getLogger(Cfdi33PagoBLImp.class);

	public Cfdi33PagoBLImp() {
		cfdi33Helper = new Cfdi33Helper();
	}
	
	
	/**
	 * On success, returns the ResultadoWS from guardarComprobante with resultado 1 and the "in
	 * generation" message, so its valor still holds the new CFD id. On any failure, returns a
	 * fresh ResultadoWS with resultado 0 and the exception message; exceptions do not escape.
	 */
	public ResultadoWS generaComprobanteAsincrono(PagoVO pago, 
			DBSessionTO session){
		
    	// Declared before the try so the catch blocks can roll back the folio through the same
    	// instance.
    	FolioAdminBl folioAdminBl = new FolioAdminBlImp();
		ResultadoWS resultado;
		
		try {
			// Runs before anything is stored. A FolioFacturableException here therefore reaches
			// its own catch, which neither calls rollbackFolio nor notifies.
			folioAdminBl.consumeFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);

			ComprobanteFiscalCFDI33Pago service = new ComprobanteFiscalCFDI33Pago();
            CfdTO cfd = service.getDatosComprobantePagoSimple(pago, session);
            
            // The valor of this result is the id returned by cfdi33Helper.guardarCfd. Any failed
            // insert along the way surfaces as GuardadoCFDIException.
            resultado = guardarComprobante(cfd, pago.getPago().getIdPago(), pago.getIdCfdSustituido(), session);
            int idCfd = resultado.getValor();
            cfd.setIdComprobante(idCfd);
            
            PagoBL pagoBl = new PagoBLImp();
            // Links the payment to its new CFD before stamping, so the link is already in place if
            // stamping later fails.
            pagoBl.updateIdcfdPago(pago.getPago().getIdPago(), idCfd, session);
			
			CfdDAOImp cfdDao = new CfdDAOImp();
			// Replaces the document id that guardarComprobante set with the one stored against the
			// new CFD id. The timbrado data and the status updates below then use the persisted
			// link.
			Integer idDocumento = cfdDao.getIdDocumentoByIdCfd(idCfd, session);
			cfd.setIdDocumento(idDocumento);
			
            // No extra complements are passed: the payment complement travels inside the CfdTO
            // itself.
            ComprobanteData data = new ComprobanteDataHelper().generaComprobanteData(cfd, null, session);
            GeneradorCfdi generador = new GeneradorCfdi();
            Resultado resultadoTimbrado = generador.genera(data, session);
            // The stamp result is stored before the status update, so the document becomes PAGADA
            // only after a seal has been recorded.
            cfdi33Helper.actualizarSello(resultadoTimbrado, cfd, session);
            
            // Any failure inside this method arrives as MissingDataException and lands in the
            // generic catch. That catch rolls the folio back and flags the payment
            // ERROR_AL_GENERAR even though stamping already happened.
            actualizarComprobantePagoGeneradoExitosamente(cfd, session);
            
            LogTimbradoBL logTimbradoBl = new LogTimbradoBLImp();
			logTimbradoBl.insertar(1, MetodoUsadoCliente.GENERA_COMPROBANTE_PAGO_ASINCRONO, OperacionTimbrado.FACTURACION, session);
			
            PdfHelper pdfHelper = new PdfHelper();
			// PDF and email are best effort: their exceptions are only logged, so the call still
			// reports resultado 1.
			try {
				cfdi33Helper.persistePdf(pdfHelper.imprimePdf(cfd, null, session), resultadoTimbrado, session);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
            
    		EmailComprobanteHelper ehelper = new EmailComprobanteHelper();
			try {
				ehelper.enviaComprobantePorEmail(resultadoTimbrado, session);
			} catch (Exception e ) {
				logger.error(e.getMessage(), e);
			}
			
			resultado.setResultado(1);
			resultado.setMensaje(Bundle.get(FacturacionBundle.COMPROBANTE_EN_GENERACION));

		} catch (FolioFacturableException ffe ) {
			
			// Logged at debug level only, and the folio message is passed straight to the caller.
			logger.debug(ffe.getMessage());
			resultado = new ResultadoWS();
            resultado.setResultado(0);
            resultado.setMensaje(ffe.getMessage());
			actualizarEstatusDocumentoPagoPorErrorAlGenerarComprobante(pago.getPago().getIdPago(), session);
		
		} catch (GuardadoCFDIException gce) {
			
			logger.error(gce.getMessage(), gce);
			resultado = new ResultadoWS();
	        resultado.setResultado(0);
	        resultado.setMensaje(gce.getMessage());
	        // Rolls back the folio consumed at the start, then publishes a ROLLBACK notification
	        // carrying the client, company and error message.
	        folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
            Notifier notifier = new Notifier();
            notifier.sendNotification(SNSTopics.ROLLBACK,
            		"Rollback",
            		"Se hizo rollback al generar el comprobante de recepción de pago del cliente: "
            				+ session.getidCliente()
            				+ " idEmpresa: " + session.getIdEmpresa()
            				+ " mensaje: " + gce.getMessage());
            actualizarEstatusDocumentoPagoPorErrorAlGenerarComprobante(pago.getPago().getIdPago(), session);
	        
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado = new ResultadoWS();
	        resultado.setResultado(0);
	        resultado.setMensaje(e.getMessage());
            folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
            Notifier notifier = new Notifier();
            notifier.sendNotification(SNSTopics.ROLLBACK,
            		"Rollback",
            		"Se hizo rollback al generar el comprobante de recepción de pago del cliente: "
            				+ session.getidCliente()
            				+ " idEmpresa: " + session.getIdEmpresa()
            				+ " mensaje: " + e.getMessage());
            actualizarEstatusDocumentoPagoPorErrorAlGenerarComprobante(pago.getPago().getIdPago(), session);
		}
		return resultado;
	}
	
	
	/**
	 * The ResultadoWS returned by the status update is ignored, so a failure to flag the payment
	 * goes unnoticed here.
	 */
	private void actualizarEstatusDocumentoPagoPorErrorAlGenerarComprobante(int idPago, 
			DBSessionTO session) {

		PagoBL pagoBl = new PagoBLImp();
		pagoBl.updateEstatusDocumentoPago(idPago, 
				EstatusDocumentoPago.ERROR_AL_GENERAR, session);
		
	}
	
    /**
     * Writes, in order, the document row, its extra info, the payment complement and finally the
     * CFD record. Each of the first three steps throws GuardadoCFDIException on an unsuccessful
     * result. Returns guardarCfd's result, whose valor the caller uses as the CFD id.
     */
    @SuppressWarnings("resource")
	private ResultadoWS guardarComprobante(CfdTO cfd, int idPago, 
    		int idCfdSustituido, DBSessionTO session) 
    		throws GuardadoCFDIException {

    	DocumentoBLImp documentoBl = new DocumentoBLImp();
        ResultadoWS resultado = documentoBl.insert(cfd, session);
		if (!isResultadoExitoso(resultado)) {
			throw new GuardadoCFDIException();
		}
		
		// The insert's valor is the new document id. It is set on cfd because
		// guardarComplementoPago reads it from there.
		int idDocumento = resultado.getValor();
		cfd.setIdDocumento(idDocumento);

		// Guarda informacion extra del Documento
		CfdDAOImp cfdDao = new CfdDAOImp();
		// Resolves the document behind the substituted CFD. Only a positive id is kept, so 0 or
		// null gives null and 57 gives "57". The payment id is stored as text, so 1234 becomes
		// "1234", which the status update later parses back with Integer.valueOf.
		Integer idDocumentoASustituir = cfdDao.getIdDocumentoByIdCfd(idCfdSustituido, session);
		InfoExtraDocumentoVO infoExtraDocumentoVo = new InfoExtraDocumentoVO();
		infoExtraDocumentoVo.setIdDocumento(idDocumento);
		infoExtraDocumentoVo.setIdPago(String.valueOf(idPago));
		// getOrDefault with null leaves the relation fields null when the CfdTO carries no related
		// CFDIs or relation type.
		infoExtraDocumentoVo.setCfdisRelacionados(
				cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.CFDIS_RELACIONADOS, null));
		infoExtraDocumentoVo.setTipoRelacion(
				cfd.getInfoExtra().getOrDefault(InfoExtraDocumento.TIPO_RELACION, null));
		infoExtraDocumentoVo.setIdDocumentoSustituido(
				idDocumentoASustituir != null && idDocumentoASustituir > 0 ?
						String.valueOf(idDocumentoASustituir) :
							null);
		
		InfoExtraDocumentoBLImp infoExtraBl = new InfoExtraDocumentoBLImp();
		resultado = infoExtraBl.agregaInfoExtraDocumentoOld(infoExtraDocumentoVo, session);
		if (!isResultadoExitoso(resultado)) {
			throw new GuardadoCFDIException();
		}
		
		guardarComplementoPago(cfd, session);
        
        return cfdi33Helper.guardarCfd(cfd, session);
    }
	
	/**
	 * Stores only the first RecepcionPagoComplementoVO, tagged as Complemento.PAGO. An empty list
	 * makes get(0) throw IndexOutOfBoundsException, which is not a GuardadoCFDIException and so
	 * reaches the caller's generic catch.
	 */
	private void guardarComplementoPago(CfdTO cfd, DBSessionTO session) 
        	throws GuardadoCFDIException {

		InfoExtraDocumentoBLImp infoExtraDocumentoBLImp = new InfoExtraDocumentoBLImp();

        RecepcionPagoComplementoVO recepcionPago = 
        		cfd.getRecepcionPagoComplementoVO().get(0);
        
        // A null first element skips the complement entirely without failing the save.
        if (recepcionPago != null) {
	        List<ComprobanteComplementoVO> comps = new ArrayList<>();
	        ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
	        ccVo.setComplementoEnum(Complemento.PAGO);
	        ccVo.setComplemento(recepcionPago);
	        comps.add(ccVo);
	        
            ResultadoWS resultado = infoExtraDocumentoBLImp
            		.agregaInfoExtraDocumentoComplementos(cfd.getIdDocumento(), comps, session);

	        if (!isResultadoExitoso(resultado)) {
        		throw new GuardadoCFDIException();
        	}
        }
    }
	
	/**
	 * Uses the "Documento" extra-info entries written by guardarComprobante to find the payment
	 * id. It then marks the document PAGADA and the payment GENERADO and, when a positive
	 * substituted-document id exists, marks that document's payment SUSTITUIDO. Every exception,
	 * including this method's own UpdateException, is rethrown as MissingDataException with the
	 * original as its cause.
	 */
	@SuppressWarnings("resource")
	public void actualizarComprobantePagoGeneradoExitosamente(CfdTO cfd, DBSessionTO session) 
			throws MissingDataException, UpdateException, InsertException {

		try {
	        InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
	        Map<InfoExtraDocumento, String> infosDocumento =
	        		infoExtraDocumentoBl.getMapByPrefix(cfd.getIdDocumento(), "Documento", session);
	        // Fails before any status change when the lookup returns no map or no ID_PAGO entry.
	        if (infosDocumento == null || infosDocumento.get(InfoExtraDocumento.ID_PAGO) == null) {
	        	throw new MissingDataException(session.getIdEmpresa(),
	        			"No se encontró la información del idPago del Comprobante de Pago");
	        }
	        
	        // Set on the CfdTO as well, so the in-memory object matches the stored status.
	        cfd.setEstatusDocumento(EstatusDocumento.PAGADA);
	        DocumentoBLImp documentoBl = new DocumentoBLImp();
	        ResultadoWS resultadoWS = documentoBl.setEstatus(
	        		cfd.getIdDocumento(), cfd.getEstatusDocumento(), session);
	        if (!isResultadoExitoso(resultadoWS)) {
	        	// The failed result's transport object is passed along as the cause of the
	        	// UpdateException.
	        	throw new UpdateException(session.getIdEmpresa(),
	        			"Error al actualizar el estatus del documento",
	        			(Throwable) resultadoWS.getTransportObject());
	        }
	        
	        PagoBL pagoBl = new PagoBLImp();
	        // A non-numeric ID_PAGO throws NumberFormatException, which the final catch wraps into
	        // MissingDataException.
	        Integer idPago = Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_PAGO));
	        resultadoWS = pagoBl.updateEstatusDocumentoPago(
	        		idPago, EstatusDocumentoPago.GENERADO, session);
	        if (!isResultadoExitoso(resultadoWS)) {
	        	throw new UpdateException(session.getIdEmpresa(),
	        			"Error al actualizar el estatus del Documento de Pago",
	        			(Throwable) resultadoWS.getTransportObject());
	        }

	        // For example, "57" loads document 57's "Documento" entries, reads its ID_PAGO and
	        // marks that payment SUSTITUIDO, while "0" skips the step.
	        if (infosDocumento.get(InfoExtraDocumento.ID_DOCUMENTO_SUSTITUIDO) != null) {
	        	int idDocumentoPagoSustituido = 
	        			Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_DOCUMENTO_SUSTITUIDO));
        		if (idDocumentoPagoSustituido > 0) {
        			// Uses the same prefix as the lookup above. If it does not yield ID_PAGO,
        			// Integer.valueOf(null) throws and the call fails after the current payment
        			// was already marked GENERADO.
        			infosDocumento = infoExtraDocumentoBl.getMapByPrefix(
        					idDocumentoPagoSustituido, "Documento", session);
        			int idPagoSustituido = Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_PAGO));
        			resultadoWS = pagoBl.updateEstatusDocumentoPago(
        					idPagoSustituido, EstatusDocumentoPago.SUSTITUIDO, session);
	    	        if (!isResultadoExitoso(resultadoWS)) {
	    	        	throw new UpdateException(session.getIdEmpresa(),
	    	        			"Error al actualizar el estatus del Documento de Pago Sustituido",
	    	        			(Throwable) resultadoWS.getTransportObject());
	    	        }
        		}
	        }
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new MissingDataException(session.getIdEmpresa(), e.getMessage(), e);
		}
	}	

    /**
     * Loads the CFD by document id and proceeds only when it is PAGADA. For factoraje it first
     * replaces the receptor RFC. It consumes a folio, cancels with SAT motive NO_OPERACION, logs
     * the timbrado, optionally commits, and regenerates the PDF. Returns the cancellation helper's
     * result, or the untouched initial ResultadoWS when the CFD is missing or not PAGADA.
     */
    public ResultadoWS cancelaComprobantePago(int idDocumento, boolean esFactoraje, boolean enableTransaction, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        LogTimbradoBL logTimbradoBl = new LogTimbradoBLImp();
        
        try {
			ComprobanteGetter getter = new ComprobanteGetter();
			CfdTO cfd = getter.getCfdToByIdDocumento(idDocumento, session);
			
			if(cfd != null) {
				// En factoraje el RFC receptor se toma del detalle de factoraje guardado
				if (esFactoraje) {
					InfoExtraDocumentoBLImp infoExtraBL = new InfoExtraDocumentoBLImp();
					InfoExtraDocumentoTO find = new InfoExtraDocumentoTO();
					find.setIdDocumento(idDocumento);
					find.setParametro(InfoExtraDocumento.FACTORAJE_VALORES);
					// The lookup result is dereferenced inside both inner try blocks. If no
					// FACTORAJE_VALORES entry exists, or both decodings fail, the detail stays
					// null and the stored receptor RFC is kept.
					InfoExtraDocumentoTO infoExtraTO = infoExtraBL.getByParametro(find, session);
					
					FactorajeDetalleTO factorajeDetalleTO = null;
					FUnwrapperWorker worker = new FUnwrapperWorker();
					try {
						// Tries FUnwrapperWorker first and falls back to SerializerHelper's
						// lenient deserialization only if that throws.
						factorajeDetalleTO = worker.obtenRequestOriginal(infoExtraTO.getValor(), FactorajeDetalleTO.class);
					} catch(Exception e) {
						try {
							factorajeDetalleTO =
									SerializerHelper.desearlizeWithIgnore(infoExtraTO.getValor(), FactorajeDetalleTO.class);
						} catch (Exception e1) {
							factorajeDetalleTO = null;
						}
					}
					
					if (factorajeDetalleTO != null) {
						cfd.setRfcReceptor(factorajeDetalleTO.getRfc());
					}
				}
				
				// Any other status skips cancellation: no folio is consumed and the returned
				// result carries no resultado or message set here.
				if(EstatusDocumento.PAGADA == cfd.getEstatusDocumento()) {
		        	FolioAdminBl folioAdminBl = new FolioAdminBlImp();
		        	// Consumed before the transaction starts, so a folio error returns 0 with no
		        	// rollback, notification or timbrado log entry.
		        	folioAdminBl.consumeFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
		        	
		        	// When enableTransaction is false, this method issues no begin, commit or
		        	// rollback.
		        	if(enableTransaction) {
		    			iniciarTransaccion(session);	
		        	}
		            CancelacionCfdi33Helper cancelacionCfdi33Helper = new CancelacionCfdi33Helper();
		        	
		            CancelacionComprobanteVO cancelacion = new CancelacionComprobanteVO();
		    		cancelacion.setIdTipoComprobante(cfd.getIdTipoComprobante());
		    		cancelacion.setMotivo("Eliminación de pago");
		    		cancelacion.setIdUsuario(session.getIdUsuario());
		    		cancelacion.setIdPacTimbrado(cfd.getPacTimbrado());
		    		cancelacion.setIdDocumento(cfd.getIdDocumento());
		    		
		    		cancelacion.setRfcEmisor(cfd.getRfcEmisor());
		    		// Reads the UUID from the timbre fiscal; a CFD without one throws here and
		    		// falls into the generic catch.
		    		cancelacion.setUuid(cfd.getTimbreFiscal().getUuid());
		    		cancelacion.setNoCertificado(cfd.getnoCertificado());
		    		cancelacion.setMotivoSAT(MotivoCancelacion.NO_OPERACION.getCodigo());

		    		resultado = cancelacionCfdi33Helper.cancelaCfdi33ConActualizacionDatos(cancelacion, cfd, session);
			        logTimbradoBl.insertar(1, MetodoUsadoCliente.CANCELA_COMPROBANTE_PAGO_33, 
			        		OperacionTimbrado.FACTURACION, session);
		          
			        if(enableTransaction) {
			    		commit();
			        }
		    
		    		// Runs after the commit, so the PDF is rebuilt from the data as updated by the
		    		// cancellation.
		    		cfdi33Helper.regeneraPdfByIdDocumento(cfd.getIdDocumento(), session);
			
				}
			} else {
				resultado.setMensaje("No se encontró el comprobante a cancelar");
			}
		} catch (FolioFacturableException ffe ) {
			
			logger.debug(ffe.getMessage());
			resultado = new ResultadoWS();
            resultado.setResultado(0);
            resultado.setMensaje(ffe.getMessage());
			
		} catch (CancelacionException ce) {
			logger.error(ce.getMessage());
			resultado = new ResultadoWS();
            resultado.setResultado(0);
            resultado.setMensaje(ce.getMessage());
            Notifier notifier = new Notifier();
            notifier.sendNotification(SNSTopics.ROLLBACK,
            		"Rollback",
            		"Se hizo rollback al cancelar el comprobante de pago del cliente: "
            				+ session.getidCliente()
            				+ " idEmpresa: " + session.getIdEmpresa()
            				+ " mensaje: " + ce.getMessage());
	        logTimbradoBl.insertar(0, MetodoUsadoCliente.CANCELA_COMPROBANTE_PAGO_33, 
	        		OperacionTimbrado.FACTURACION, session);
            if(enableTransaction) {
	        	rollback("Rollback al cancelar el comprobante de pago");
	        }
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado = new ResultadoWS();
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            Notifier notifier = new Notifier();
            notifier.sendNotification(SNSTopics.ROLLBACK,
            		"Rollback",
            		"Se hizo rollback al cancelar el comprobante de pago del cliente: "
            				+ session.getidCliente()
            				+ " idEmpresa: " + session.getIdEmpresa()
            				+ " mensaje: " + e.getMessage());
            if(enableTransaction) {
	        	rollback("Rollback al cancelar el comprobante de pago");
	        }
		}
        
        return resultado;
    }

}
