/*
 * Generates, stamps and records the fiscal payment receipt for a group of payments (a multiple
 * payment). generaComprobanteMultipleAsincrono chooses the 4.0 or 3.3 payment service and builds
 * the receipt data. It then consumes a folio, saves the document through guardarComprobante, links
 * it to the multiple payment, runs the optional validations and stamps it. After stamping it
 * updates the seal and statuses and sends the PDF, email and audit record. Each failure type is
 * handled differently: some roll back the folio, some mark the multiple payment as failed, and a
 * TimbradoAsincronoException switches the document to asynchronous generation.
 * regenerarComprobantePagoMultiple rebuilds the same input from stored records and reruns the
 * flow, while generaPdfPagoMultipleComprobanteNoRequerido only renders and stores a PDF without
 * stamping.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.TimbradoAsincronoException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.TimbradoException;
import com.obvivia.facturable.comprobantesFiscales.bl.LogTimbradoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagosMultiplesBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.LogTimbradoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresCBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores.ProcesaErroresSBFCFDI33;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.MetodoUsadoCliente;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CertificadoInvalido;
import com.obvivia.facturable.comprobantesFiscales.exceptions.GuardadoCFDIException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.InsertException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.exceptions.UpdateException;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.EmailComprobanteHelper;
import com.obvivia.facturable.comprobantesFiscales.helpers.PdfHelper;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI33Pago;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40Pago;
import com.obvivia.facturable.comprobantesFiscales.impl.IComprobanteFiscalCFDIPago;
import com.obvivia.facturable.comprobantesFiscales.timbrado.operaciones.OperacionTimbrado;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.vo.DatosCfdVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.io.Resultado;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cfdi33PagoMultipleBLImp  extends AbstractBL {
	
	/**
	 * Shared by the methods below to save the CFD, write the stamping seal onto it and persist the
	 * generated PDF.
	 */
	private final Cfdi33Helper cfdi33Helper=new Cfdi33Helper();
	private static final Logger logger=LoggerFactory.getLogger(Cfdi33PagoMultipleBLImp.class);

	/**
	 * On success returns resultado 1 with valor set to the new idCfd; failures return resultado 0
	 * with a message, and validation or data errors also carry the error list as the transport
	 * object.
	 */
	public ResultadoWS generaComprobanteMultipleAsincrono(PagoMultipleVO pagoMultipleVo,Function<ComprobanteData,List<String>> validaFunction,DBSessionTO session){

			FolioAdminBl folioAdminBl=new FolioAdminBlImp();
			IComprobanteFiscalCFDIPago service;
			// Only a 4.0 type selects the 4.0 payment service; every other type, including a
			// null-safe default is not assumed, falls to the 3.3 service.
			if(TiposComprobante.is40(pagoMultipleVo.getTipoComprobante().getTipo()))
				service=new ComprobanteFiscalCFDI40Pago();
			else
				service=new ComprobanteFiscalCFDI33Pago();

			DatosCfdVO datosCfdVo=null;

			// This step runs before any folio is consumed, so its failure returns directly without
			// a rollback.
			try {
				datosCfdVo=service.getDatosComprobantePagoMultiple(pagoMultipleVo, true, session);
			}catch(Exception e) {
				List<String> errores=new ArrayList<String>();
				logger.error(e.getMessage(),e);
				errores.add(e.getMessage());
				ResultadoWS rw= new ResultadoWS(0, 0,"Error al obtener datos del comprobante de pago.");
				rw.setTransportObject(errores);
				return rw;
			}

			ResultadoWS resultado;

			try{

				// The folio is taken before anything is inserted; only the GuardadoCFDIException
				// and generic Exception handlers below give one folio back.
				folioAdminBl.consumeFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);

		    	// guardarComprobante returns the result of saving the CFD, whose valor is read
		    	// next as the new idCfd.
		    	resultado= guardarComprobante(datosCfdVo, pagoMultipleVo, session);

		    	int idCfd=resultado.getValor();

		    	// Stored on the CFD so that the link to the multiple payment and the later status
		    	// updates refer to the same comprobante.
		    	datosCfdVo.getCfd().setIdComprobante(idCfd);

		    	PagosMultiplesBLImp pagoMultipleBl=new PagosMultiplesBLImp();
		    	resultado=pagoMultipleBl.updateIdCfdPago(pagoMultipleVo.getPagoMultiple().getIdPagosMultiples(), datosCfdVo.getCfd().getIdComprobante(), session);

		    	// A failed link is turned into GuardadoCFDIException so it reaches the handler
		    	// that rolls back the folio.
		    	if(!isResultadoExitoso(resultado))
		    		throw new GuardadoCFDIException();

	        	// The XML data is built only after the document and CFD rows exist, because the
	        	// validation error processing below needs the saved idDocumento.
	        	ComprobanteData data=service.generaComprobanteData(datosCfdVo.getCfd(),datosCfdVo.getComplementos(),session);

	        	try {
	        		// A null function skips validation; a non-empty error list stops the flow
	        		// before stamping and returns resultado 0 with the errors, leaving the saved
	        		// document and consumed folio as they are.
	        		if(validaFunction!=null) {
		        		List<String> errores=validaFunction.apply(data);

		        		if(errores!=null&&errores.size()>0) {
		        			ProcesaErroresCBFCFDI33 pe=new ProcesaErroresCBFCFDI33();
		        			pe.procesa(datosCfdVo.getCfd(),datosCfdVo.getCfd().getIdDocumento(),  errores, session);
		        			ResultadoWS rw= new ResultadoWS(0, 0,"El documento no cumple las validaciones");
		        			rw.setTransportObject(errores);
		        			return rw;
		        		}
	        		}
	        	}catch(Exception e) {
	        		List<String> errores=new ArrayList<String>();
	        		errores.add(e.getMessage());
	        		ResultadoWS rw= new ResultadoWS(0, 0,"Error al correr las validaciones");
	        		rw.setTransportObject(errores);
	        		return rw;
	        	}


	        	// Stamping can throw TimbradoException or TimbradoAsincronoException, each handled
	        	// separately below; nothing after this line runs in those cases.
	        	Resultado resultadoTimbrado=service.generarComprobante(data, session);

		    	// The seal is written before the statuses change, so a document marked PAGADA
		    	// already holds its stamping data.
		    	cfdi33Helper.actualizarSello(resultadoTimbrado,datosCfdVo.getCfd(), session);

		    	// Any failure in this status update surfaces as MissingDataException and falls
		    	// into the generic handler, which rolls back the folio even though stamping
		    	// already succeeded.
		    	actualizarComprobanteGeneradoExitosamente(datosCfdVo.getCfd(),session);

		    	LogTimbradoBL logTimbradoBl=new LogTimbradoBLImp();
				// Records one successful stamping under the asynchronous multiple-payment method.
				logTimbradoBl.insertar(1,MetodoUsadoCliente.GENERA_COMPROBANTE_PAGO_MULTIPLE_ASINCRONO,OperacionTimbrado.FACTURACION,session);

				// PDF creation and email are best effort: their exceptions are only logged and the
				// receipt still counts as generated.
				try {
					PdfHelper pdfHelper=new PdfHelper();
					cfdi33Helper.persistePdf(pdfHelper.imprimePdf(datosCfdVo.getCfd(),datosCfdVo.getComplementos(),session),resultadoTimbrado, session);
				}catch(Exception e) {
					logger.error(e.getMessage(),e);
				}

				EmailComprobanteHelper ehelper=new EmailComprobanteHelper();

				try {
					ehelper.enviaComprobantePorEmail(resultadoTimbrado, session);
				}catch(Exception e) {
					logger.error(e.getMessage(),e);
				}

				// The audit result is only logged when resultado is 0; it never changes the value
				// returned to the caller.
				ResultadoWS rwp= guardaAuditoriaProceso(idCfd,datosCfdVo.getCfd().getFolio(),datosCfdVo.getCfd().getEstatusDocumento().getString(), pagoMultipleVo.getPagos(),session);

				if(rwp.getResultado()==0) {
					logger.error("Error al insertar la auditoria de proceso");
					logger.error(rwp.getMensaje());
				}

				// The object returned by updateIdCfdPago is reused, and all three of its fields
				// are overwritten for the response.
				resultado.setResultado(1);

		    	resultado.setValor(idCfd);

		    	resultado.setMensaje(Bundle.get(FacturacionBundle.COMPROBANTE_EN_GENERACION));

		    	return resultado;

			}catch(FolioFacturableException | CertificadoInvalido ffe){

				logger.debug(ffe.getMessage());

				resultado=new ResultadoWS();

		    	resultado.setResultado(0);

				resultado.setMensaje(ffe.getMessage());

				actualizarEstatusDocumentoPagoPorErrorAlGenerarComprobante(pagoMultipleVo.getPagoMultiple().getIdPagosMultiples(), session);

				return resultado;

			}catch(GuardadoCFDIException gce) {

				logger.error(gce.getMessage(),gce);

				// Returns exactly one folio, matching the single folio consumed above.
				folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);

				List<String> errores=new ArrayList<String>();
				errores.add(gce.getMessage());
    			ResultadoWS rw= new ResultadoWS(0, 0,"Error en guardado de Comprobante Pago.");
    			rw.setTransportObject(errores);
    			return rw;

			}catch (TimbradoException e) {

				ProcesaErroresSBFCFDI33 ps=new ProcesaErroresSBFCFDI33();
				List<String> error=new ArrayList<String>();
				error.add(e.getMessage());

				ps.procesa(datosCfdVo.getCfd(),error, session);

				resultado=new ResultadoWS();

		    	resultado.setResultado(0);

				resultado.setMensaje("Hubo un error al timbrar el xml");

				Notifier notifier = new Notifier();

				// When the CFD is missing, "0" stands in as the document id in the notification
				// subject.
				notifier.sendNotification(SNSTopics.ERROR_WS, "Error Timbrado PAGOS Empresa: "+session.getIdEmpresa()+" idDocumento: "+
						(datosCfdVo.getCfd()!=null?datosCfdVo.getCfd().getIdDocumento():"0"), e.getXml());

				return resultado;

			}catch (TimbradoAsincronoException e) {

				if(datosCfdVo.getCfd()!=null) {

					ProcesaErroresSBFCFDI33 ps=new ProcesaErroresSBFCFDI33();
					List<String> error=new ArrayList<String>();
					error.add(e.getMessage());

					ps.procesa(datosCfdVo.getCfd(),error, session);

					ResultadoWS resultado1=new ResultadoWS();

					resultado1.setResultado(1);

					resultado1.setMensaje("Comprobante excede tamaño maximo permitido. Se prepara para generación asincrona.");

					actualizaComprobanteGeneracionAsincrona(datosCfdVo.getCfd(), e, session);

					return resultado1;

				}else {

					resultado=new ResultadoWS();

			    	resultado.setResultado(0);

					resultado.setMensaje("Hubo un error al timbrar el xml");

					return resultado;
				}
			}catch(Exception e) {
				logger.error(e.getMessage(),e);
				resultado=new ResultadoWS();
				resultado.setResultado(0);
				resultado.setMensaje(e.getMessage());
				folioAdminBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
				Notifier notifier = new Notifier();
				notifier.sendNotification(
						SNSTopics.ROLLBACK,
						"Rollback",
						"Se hizo rollback al generar el comprobante de recepción de pago del cliente: "+
						session.getidCliente()+" idEmpresa: "+session.getIdEmpresa()+" mensaje: "+e.getMessage());

				actualizarEstatusDocumentoPagoPorErrorAlGenerarComprobante(pagoMultipleVo.getPagoMultiple().getIdPagosMultiples(), session);

				return resultado;
			}

	}

	/**
	 * Inserts the document, then its extra info, then its complement info, and finally the CFD
	 * row; each of the first three steps throws GuardadoCFDIException on failure, so a later step
	 * never runs after an earlier one fails.
	 */
	public ResultadoWS guardarComprobante(DatosCfdVO datosCfd,PagoMultipleVO pagoMultipleVo,DBSessionTO session) throws GuardadoCFDIException {

		DocumentoBLImp documentoBl=new DocumentoBLImp();
		ResultadoWS resultado=documentoBl.insert(datosCfd.getCfd(), session);

		if(!isResultadoExitoso(resultado))
			throw new GuardadoCFDIException();

		int idDocumento=resultado.getValor();
		// The new idDocumento is stored on the CFD, so the extra info rows and later error
		// processing point at this document.
		datosCfd.getCfd().setIdDocumento(idDocumento);

		CfdDAOImp cfdDao=new CfdDAOImp();
		// Resolves the document behind the CFD being replaced; only a positive id is recorded
		// below as ID_DOCUMENTO_SUSTITUIDO.
		int idDocumentoASustituir=cfdDao.getIdDocumentoByIdCfd(pagoMultipleVo.getIdCfdSustituido(),session);

		Map<InfoExtraDocumento, String> map=datosCfd.getCfd().getInfoExtra();
		// ID_PAGO_MULTIPLE is required later by actualizarComprobanteGeneradoExitosamente, which
		// reads it back from the CFD's extra info to mark the multiple payment GENERADO.
		map.put(InfoExtraDocumento.ID_PAGO_MULTIPLE, String.valueOf(pagoMultipleVo.getPagoMultiple().getIdPagosMultiples()));

		if(idDocumentoASustituir>0)
			map.put(InfoExtraDocumento.ID_DOCUMENTO_SUSTITUIDO, String.valueOf(idDocumentoASustituir));

		InfoExtraDocumentoBLImp infoExtraBl=new InfoExtraDocumentoBLImp();
		resultado=infoExtraBl.insertInfosExtras(idDocumento,map,session);

		if(!isResultadoExitoso(resultado))
			throw new GuardadoCFDIException();

		resultado=infoExtraBl.agregaInfoExtraDocumentoComplementos(idDocumento, datosCfd.getComplementos(), session);

		if(!isResultadoExitoso(resultado))
			throw new GuardadoCFDIException();

		// The returned result's valor is used by the caller as the idCfd.
		return cfdi33Helper.guardarCfd(datosCfd.getCfd(), session);

	}

	/**
	 * Used on folio, certificate and generic failures so the multiple payment records that
	 * generation did not finish.
	 */
	private void actualizarEstatusDocumentoPagoPorErrorAlGenerarComprobante(int idPagosMultiples,DBSessionTO session) {
		PagosMultiplesBL pagosMultiplesBl=new PagosMultiplesBLImp();
		pagosMultiplesBl.updateEstatusDocumentoPago(idPagosMultiples
                                                          ,EstatusDocumentoPagoMultiple.ERROR_AL_GENERAR
                                                          ,session);
	}

	/**
	 * Sets the document to PAGADA, sets its multiple payment to GENERADO, and when a replaced
	 * document is recorded, sets that document's multiple payment to SUSTITUIDO. The catch below
	 * wraps every exception, including the UpdateExceptions thrown here, into
	 * MissingDataException.
	 */
	public void actualizarComprobanteGeneradoExitosamente(CfdTO cfd,DBSessionTO session) throws MissingDataException,
                                                                                                UpdateException,
                                                                                                InsertException{


		try {

			Map<InfoExtraDocumento,String> infosDocumento=cfd.getInfoExtra();

			// Without ID_PAGO_MULTIPLE there is no multiple payment to update, so the method stops
			// before touching any status.
			if(infosDocumento==null||infosDocumento.get(InfoExtraDocumento.ID_PAGO_MULTIPLE)==null)
				throw new MissingDataException(session.getIdEmpresa(),"No se encontró la información del idPagoMultiple del Comprobante de Pago  Múltiple");

			cfd.setEstatusDocumento(EstatusDocumento.PAGADA);

			DocumentoBLImp documentoBl=new DocumentoBLImp();
			ResultadoWS resultado = documentoBl.setEstatus(cfd.getIdDocumento(), cfd.getEstatusDocumento(), session);

			if(!isResultadoExitoso(resultado))
				throw new UpdateException(session.getIdEmpresa(),"Error al actualizar el estatus del documento",
										(Throwable)resultado.getTransportObject());

        	// The value is stored as text by guardarComprobante; a non-numeric value throws
        	// NumberFormatException here, which ends up wrapped by the catch.
        	int idPagosMultiples=Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_PAGO_MULTIPLE));

        	PagosMultiplesBLImp pagosMultiplesBl=new PagosMultiplesBLImp();
			 resultado=pagosMultiplesBl.updateEstatusDocumentoPago(idPagosMultiples, EstatusDocumentoPagoMultiple.GENERADO, session);

			 if(!isResultadoExitoso(resultado))
					throw new UpdateException(session.getIdEmpresa(),"Error al actualizar el estatus del Documento de Pago",
							(Throwable)resultado.getTransportObject());

			 if(infosDocumento.get(InfoExtraDocumento.ID_DOCUMENTO_SUSTITUIDO)!=null){


				 // For example, "57" is parsed to 57, mapped through its idCfd to the multiple
				 // payment that issued it, and that multiple payment is set to SUSTITUIDO.
				 int idDocumentoPagoSustituido=Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_DOCUMENTO_SUSTITUIDO));

				 if(idDocumentoPagoSustituido>0) {

					 infosDocumento=cfd.getInfoExtra();

					 ComprobanteGetter getter=new ComprobanteGetter();
					 PagosMultiplesTO pagoSustituido=pagosMultiplesBl.getPagosMultiplesByIdCfd(getter.getIdCfdByIdDocumento(
							 Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_DOCUMENTO_SUSTITUIDO)), session), session);

					 // If no multiple payment is found for the replaced document, the replacement
					 // step is skipped without error.
					 if(pagoSustituido!=null) {
						 resultado=pagosMultiplesBl.updateEstatusDocumentoPago(
								 pagoSustituido.getIdPagosMultiples(), EstatusDocumentoPagoMultiple.SUSTITUIDO, session);

						 if(!resultado.isSuccess())
								throw new UpdateException(session.getIdEmpresa(),"Error al actualizar el estatus del Documento de Pago Sustituido",
										(Throwable)resultado.getTransportObject());
					 }

				 }
			 }

		}catch(Exception e) {
			logger.error(e.getMessage(),e);
			 throw new MissingDataException(session.getIdEmpresa(),e.getMessage(), e);

		}
	}


	/**
	 * Writes one audit entry per paid document that already has an audit identifier, reusing the
	 * same ProcesoAuditoria object with that identifier. The result starts with resultado 0, so if
	 * no payment has a prior identifier, or the list is empty, the caller logs an error.
	 */
	private ResultadoWS guardaAuditoriaProceso(int idComprobante,String folio,String estatus,List<PagoVO> pagos,DBSessionTO session) {

		ProcesoAuditoriaBlImp pabl=new ProcesoAuditoriaBlImp();

		ProcesoAuditoria pa=new ProcesoAuditoria();
		pa.setTipoDocumento(TiposComprobante.CFDI_PAGO);
		pa.setTipoProceso(ProcesoAuditoria.TipoProceso.fromTipoDocumento(TiposComprobante.CFDI_PAGO));
		pa.setDocumentoId(idComprobante);
		pa.setFolio(folio);
		pa.setFecha(LocalDateTime.now());
		pa.setEstatus(estatus);

		ProcesoAuditoriaBlImp bl=new ProcesoAuditoriaBlImp();
		ComprobanteGetter cbl=new ComprobanteGetter();
		ResultadoWS rw=new ResultadoWS(0,0,"");

		for(PagoVO pago:pagos) {
			// The audit history is looked up by the CFD of each paid document, under the CFDI 3.3
			// type.
			int cfdid=cbl.getIdCfdByIdDocumento(pago.getPago().getIdDocumento(),session);
			List<ProcesoAuditoria> previos= bl.getByDocumento(TiposComprobante.CFDI_33,cfdid, session);

			// Only the first previous record's identificador is used, linking this receipt's audit
			// to that document's existing audit chain.
			if(previos!=null&&previos.size()>0&&previos.get(0).getIdentificador()!=null) {
				pa.setIdentificador(previos.get(0).getIdentificador());
				rw=pabl.insert(pa, session);
			}

			if(!rw.isSuccess())
				return rw;
		}

		return rw;
	}
	/**
	 * Rebuilds a PagoMultipleVO from the stored multiple payment, its payment method and its
	 * payments, then runs the same generation flow. If the multiple payment is not found or any
	 * lookup throws, the preset failure message is returned.
	 */
	public ResultadoWS regenerarComprobantePagoMultiple(int idPagosMultiples,
							 Function<ComprobanteData,List<String>> validaFunction,DBSessionTO session) {

		ResultadoWS resultado=new ResultadoWS();

		resultado.setResultado(0);

		resultado.setMensaje("No se pudo mandar a regenerar el comprobante");

		try {
			 PagosMultiplesBL pagosMultiplesBl=new PagosMultiplesBLImp();
			 PagosMultiplesTO pagosMultiplesTo=pagosMultiplesBl.getPagosMultiplesById(idPagosMultiples, session);

			 if(pagosMultiplesTo!=null) {

				 MetodoDePagoBL metodoDePagoBl=new MetodoDePagoBLImp();
				 MetodoDePagoTO formaDePago=metodoDePagoBl.getMetodoDePagoById(pagosMultiplesTo.getIdMetodoDePago(), session);

				 PagoBL pagoBl=new PagoBLImp();
			     List<PagoTO> pagosTo=pagoBl.getPagosByPagosMultiples(pagosMultiplesTo.getIdPagosMultiples(), session);

			     ArrayList<PagoVO> pagosVo=new ArrayList<PagoVO>();
			     // Each stored payment is wrapped in a PagoVO, in the order returned by
			     // getPagosByPagosMultiples.
			     for(PagoTO pagoTo:pagosTo) {
			      PagoVO pagoVo=new PagoVO(pagoTo);
			      pagosVo.add(pagoVo);
			     }

			     PagoMultipleVO pagoMultipleVo=new PagoMultipleVO();
			     pagoMultipleVo.setPagoMultiple(pagosMultiplesTo);
			     pagoMultipleVo.setPagos(pagosVo);
			     pagoMultipleVo.setFechaPago(pagosMultiplesTo.getFecha());
			     pagoMultipleVo.setClaveFormaDePagoDelPago(formaDePago.getClave());
			     pagoMultipleVo.setTotalAPagar(pagosMultiplesTo.getMonto());

			     // An existing receipt keeps its own comprobante type for regeneration; a multiple
			     // payment that never got a CFD is generated as FACTURA_CFDI_40.
			     if(pagosMultiplesTo.getIdCfdPago()>0) {
				     ComprobanteGetter getter=new ComprobanteGetter();
				     CfdTO cfdPago=getter.getCfdSinComplementos(pagosMultiplesTo.getIdCfdPago(), session);
				     pagoMultipleVo.setTipoComprobante(TiposComprobante.fromInt(cfdPago.getIdTipoComprobante()));
			     }else {
			    	 pagoMultipleVo.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
			     }

			     resultado=generaComprobanteMultipleAsincrono(pagoMultipleVo,validaFunction,session);

			 }

		}catch(Exception e) {
			logger.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("No se pudo mandar a regenerar el comprobante");
		}

		return resultado;

	}


	/**
	 * Builds the receipt data with the 3.3 payment service under type PAGO_MULTIPLE, renders its
	 * PDF without stamping or saving any document, and stores it in the FILES repository. On
	 * success it returns resultado 1 with the stored path as the message.
	 */
	public ResultadoWS generaPdfPagoMultipleComprobanteNoRequerido(PagoMultipleVO pagoMultipleVo, DBSessionTO session) {

		ResultadoWS resultado=new ResultadoWS(0,0,"");

		pagoMultipleVo.setTipoComprobante(TiposComprobante.PAGO_MULTIPLE);

		ComprobanteFiscalCFDI33Pago service=new ComprobanteFiscalCFDI33Pago();

		DatosCfdVO datosCfdVo=null;

		try {
			datosCfdVo=service.getDatosComprobantePagoMultiple(pagoMultipleVo, true, session);

			PdfHelper pdfHelper=new PdfHelper();

			InputStream is = pdfHelper.imprimePdf(datosCfdVo.getCfd(),datosCfdVo.getComplementos(), session);

			// The format places "PM-" before a hyphen, so multiple payment 42 yields a name
			// starting "PM--42-", followed by the formatted current time and the PDF extension.
			StorageRequest storageRequest = new StorageRequest(session)
					.setRepository(Repository.FILES)
					.setFileName(
							String.format("%s-%s-%s%s", "PM-",
									pagoMultipleVo.getPagoMultiple().getIdPagosMultiples(),
									DateUtils.XML_FILE_FORMATTER.format(LocalDateTime.now()),
									Extension.PDF.getExtension()));
			Storage.getInstance().putFile(new StoragePutRequest(storageRequest, is));

			return new ResultadoWS(1, 0, storageRequest.getPathForFileSystem());

		}catch(Exception e) {

			ResultadoWS rw= new ResultadoWS(0, 0,"Error al generar pdf del pago multiple.");

			return rw;

		}

	}

	/**
	 * Used when stamping is deferred: saves the asynchronous stamping token as extra info, copies
	 * the original string, seal and certificate data from the exception's result into the CFD and
	 * persists them, and then sets the document to GENERANDO.
	 */
	public void actualizaComprobanteGeneracionAsincrona(CfdTO cfd, TimbradoAsincronoException e, DBSessionTO session) {
		InfoExtraDocumentoTO infoTO = new InfoExtraDocumentoTO(cfd.getIdDocumento());
		infoTO.setParametro(InfoExtraDocumento.TOKEN_TIMBRADO_ASINCRONO);
		// el token es la ultima palabra del mensaje
		infoTO.setValor(e.getResultado().getMensaje().split(" ")[e.getResultado().getMensaje().split(" ").length-1]);
		InfoExtraDocumentoBLImp infoDocBL = new InfoExtraDocumentoBLImp();
		infoDocBL.insert(infoTO,false, session);
		cfd.setcadenaOriginal(e.getResultado().getCadenaOriginalCfdi());
		cfd.setsello(e.getResultado().getSello());
    	cfd.setnoCertificado(e.getResultado().getNoCertificado());
    	cfd.setcertificado(e.getResultado().getCertificado());
		CfdDAOImp cfdDAOImp = new CfdDAOImp();
		cfdDAOImp.updateDatosSelladoCfd(cfd, session);
		DocumentoBLImp documentoBL = new DocumentoBLImp();
		documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.GENERANDO, session);

	}

}
