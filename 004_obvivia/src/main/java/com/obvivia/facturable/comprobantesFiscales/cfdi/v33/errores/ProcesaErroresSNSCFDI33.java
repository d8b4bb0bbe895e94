/*
 * Handles a stamping failure for a stored comprobante by checking whether its XML reached file
 * storage. The document's CfdTO is loaded, and only version 3.3 is handled; the XML file name is
 * built from serie, folio, both RFCs and date and looked up in the FILES repository. When absent,
 * the folio is rolled back and three messages saying it was not generated are stored. When
 * present, a priority notification with the serialized ComprobanteData is sent and four messages
 * are stored, with no rollback. Both paths set PROBLEMA_TIMBRADO, then update linked payments and,
 * for the nómina types checked, the payroll log.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagosMultiplesBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdErrorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoErrorCfd;
import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.nomina.blImp.LogNominaBLImp;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.nomina.enums.LogNomina;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaErroresSNSCFDI33 {
	private static final Logger logger = LoggerFactory.getLogger(ProcesaErroresSNSCFDI33.class);
	
	/**
	 * A null comprobante or a version other than "3.3" changes nothing. The CfdTO lookup must
	 * return a record, since its version is read without a check.
	 */
	public void procesa(ComprobanteData comprobante, DBSessionTO session) {
		if(comprobante != null) {
			ComprobanteGetter cfdi33Helper = new ComprobanteGetter();
			CfdTO cfd = cfdi33Helper.getCfdToByIdDocumento(comprobante.getIdDocumento(), session);
			DocumentoBLImp documentoBL = new DocumentoBLImp();
			if("3.3".equals( cfd.getversion() )) {
				// The name uses the date part of getFecha() and the XML extension without its dot,
				// and is resolved with the caller's session.
				String fileNamePDF = FileNameGenerator.generateFileName(
						cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getFecha().toLocalDate(), 
						Extension.XML.getExtensionSinPunto());
				StorageRequest sr = new StorageRequest(session, Repository.FILES).setFileName(fileNamePDF);
				if(!Storage.getInstance().exists(sr)) {
					rollbackManualFolio( comprobante.getIdEmpresa() );
					// The status uses comprobante.getIdDocumento() and the error rows use
					// comprobante.getIdCfd(), both from the incoming data rather than the loaded
					// CfdTO.
					documentoBL.setEstatus(comprobante.getIdDocumento(), EstatusDocumento.PROBLEMA_TIMBRADO, session);
					insertarLogErroresCfdi(comprobante.getIdCfd(), "Error de conexión con el PAC.", session);
					insertarLogErroresCfdi(comprobante.getIdCfd(), "El comprobante no fue generado.", session);
					insertarLogErroresCfdi(comprobante.getIdCfd(), "Validar existencia de comprobante en el SAT.", session);
				} else {
					// The notification goes out before the status and rows are written. A
					// serialization failure skips it, and processing continues.
					enviarNotificacionSNS( comprobante );
					documentoBL.setEstatus(comprobante.getIdDocumento(), EstatusDocumento.PROBLEMA_TIMBRADO, session);
					insertarLogErroresCfdi(comprobante.getIdCfd(), "Error no especificado.", session);
					insertarLogErroresCfdi(comprobante.getIdCfd(), "El comprobante fue generado.", session);
					insertarLogErroresCfdi(comprobante.getIdCfd(), "Validar existencia de comprobante en el SAT.", session);
					insertarLogErroresCfdi(comprobante.getIdCfd(), "Contactar a Soporte.", session);
				}
				// This runs on both paths, and the payment type comes from the loaded CfdTO.
				actualizarEstatusDocumentoPago(TiposComprobante.fromInt(cfd.getIdTipoComprobante()), comprobante.getIdDocumento(), session);
				if(TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante()) {
					LogNominaBLImp logNominaBl = new LogNominaBLImp();
					// No message list exists here, so the payroll log gets this fixed text.
					String mensaje = "Error sin mensaje";
					logNominaBl.updateMensaje(comprobante.getIdDocumento(), mensaje, LogNomina.ERROR, session);
					
					NominaBLImp nominaBl = new NominaBLImp();
					nominaBl.actualizarProcesadoByIdDocumento(comprobante.getIdDocumento(), session);
				}
			} 
		}
	}
	
	/**
	 * Inserts exactly one row per call without checking idCfd, using the TipoErrorCfd entry for 0.
	 * procesa calls it once per message, so rows follow the call order.
	 */
	private void insertarLogErroresCfdi(Integer idCfd, String errorMsj, DBSessionTO session) {
		CfdErrorBLImp cfdErrorBL = new CfdErrorBLImp();
		CfdErrorTO cfdErrorTO = new CfdErrorTO();
		cfdErrorTO.setError(errorMsj);
		cfdErrorTO.setIdCfd(idCfd);
		cfdErrorTO.setIdTipoError( TipoErrorCfd.getTipoByInt(0).getTipo() );
		cfdErrorBL.insert(cfdErrorTO, session);
	}
	
	/**
	 * Serializes the whole ComprobanteData with Jackson. Any exception is swallowed and leaves
	 * json empty, which skips the send, so a failure produces neither a notification nor a log
	 * entry.
	 */
	private void enviarNotificacionSNS(ComprobanteData comprobante) {
		String json = "";
		ObjectMapper mapper = new ObjectMapper();
		try {
			json = mapper.writeValueAsString(comprobante);
		} catch (Exception e) {}
		
		if(json != null && json.length() > 0) {
			Notifier ntf = new Notifier();
			ntf.sendPriorityNotification(SNSTopics.ERROR_UNCATCHED, "Error en timbrado paq y XML generado", json);
		}
	}
	
	/**
	 * Takes no session; only the FACTURACION module id and the company id reach the folio
	 * administrator.
	 */
	private void rollbackManualFolio(Integer idEmpresa) {
		FolioAdminBl folioBl = new FolioAdminBlImp();
		folioBl.rollbackFolio(Modulo.FACTURACION.getInt(), idEmpresa, 1);
	}
	
	/**
	 * Reads the "Documento." extra info for every type, then sets ERROR_AL_GENERAR on a CFDI_PAGO
	 * payment or a PAGO_MULTIPLE group. Exceptions are only logged, including Integer.valueOf on a
	 * missing ID_PAGO, so procesa goes on to the payroll step.
	 */
	private void actualizarEstatusDocumentoPago(TiposComprobante tiposComprobante, Integer idDocumento, DBSessionTO session) {
		Integer idPago = null;
		try {
			InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
			Map<InfoExtraDocumento, String> infosDocumento = infoExtraDocumentoBl.getMapByPrefix(idDocumento, "Documento.", session);
			if(TiposComprobante.CFDI_PAGO == tiposComprobante) {
				PagoBL pagoBl 	= new PagoBLImp();
				idPago = Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_PAGO));
				pagoBl.updateEstatusDocumentoPago(idPago, EstatusDocumentoPago.ERROR_AL_GENERAR, session);
			} else if(TiposComprobante.PAGO_MULTIPLE == tiposComprobante) {
				if(infosDocumento != null && infosDocumento.get(InfoExtraDocumento.ID_PAGO_MULTIPLE) != null) {
					int idPagosMultiples = Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_PAGO_MULTIPLE));
					PagosMultiplesBL pagosMultiplesBl 	= new PagosMultiplesBLImp();
					pagosMultiplesBl.updateEstatusDocumentoPago(idPagosMultiples, EstatusDocumentoPagoMultiple.ERROR_AL_GENERAR, session);
				} else {
					logger.error("Error al actualizar a ERROR_AL_GENERAR el documento: "+idDocumento, new Exception("Error al actualizar estatus de Documento"));
				}
			}
		} catch(Exception e) {
			logger.error("Error al actualizar el estatus del Documento de Pago en el pago. IdDocumento: "+idDocumento+", idPago: "+idPago, e);
		}
	}
}
