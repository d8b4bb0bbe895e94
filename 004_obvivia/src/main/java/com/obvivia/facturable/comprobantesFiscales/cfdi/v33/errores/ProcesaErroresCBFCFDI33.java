/*
 * Handles a failed CFDI generation. It marks the document ERROR_AL_GENERAR, rolls back the
 * company's invoicing folio, flags any linked single or multiple payment, stores each error
 * message against the comprobante and, for the nómina types checked, writes the joined messages to
 * the payroll log and marks the payroll processed. The map-based procesa first takes the company
 * id, document id and messages from the "Cause" entry, while the list-based one receives them
 * directly and takes the company from the session. Both then run the same steps in the same order.
 * The payment helper catches its own failures, so the error rows and payroll updates still run.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.PagosMultiplesBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdErrorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoErrorCfd;
import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.nomina.blImp.LogNominaBLImp;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.nomina.enums.LogNomina;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaErroresCBFCFDI33 {
	private static final Logger logger = LoggerFactory.getLogger(ProcesaErroresCBFCFDI33.class);

	/**
	 * Example: Cause "x@12@345@A#!!#B" gives idEmpresa 12, idDocumento 345 and messages [A, B].
	 * Segment 0 is never read, and any text after a fourth '@' is dropped. If "Cause" is missing
	 * or a parse fails, values parsed so far stay and the rest keep their defaults of 0 and an
	 * empty list. The status, rollback and payment steps still run with those values.
	 */
	public void procesa(CfdTO cfd, LinkedHashMap<String, String> errores, DBSessionTO session) {
		int idEmpresa 		= 0;
		Integer idDocumento = 0;
		ArrayList<String> erroresList = new ArrayList<>();
		
		// "Cause" trae: ...@idEmpresa@idDocumento@error1#!!#error2...
		if(errores.containsKey("Cause")) {
			String[] errorInfo = errores.get("Cause").split("@");
			
			// The length guards cover a Cause with fewer segments, and a non-numeric id throws
			// NumberFormatException, which the catch only logs.
			try {
				if(errorInfo.length > 1) idEmpresa = Integer.parseInt( errorInfo[1] );
				if(errorInfo.length > 2) idDocumento = Integer.parseInt( errorInfo[2] );
				if(errorInfo.length > 3) {
					String[] erroresArr = errorInfo[3].split("#!!#");
					erroresList.addAll( Arrays.asList( erroresArr ) );
				}
				
			} catch(Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		logger.debug("empresaId: " + idEmpresa);
		logger.debug("documentoId: " + idDocumento);
		logger.debug("# errores: " + erroresList.size());
		DocumentoBLImp documentoBL = new DocumentoBLImp();
		documentoBL.setEstatus(idDocumento, EstatusDocumento.ERROR_AL_GENERAR, session);
		
		rollbackManualFolio(idEmpresa);
		actualizarEstatusDocumentoPago(TiposComprobante.fromInt(cfd.getIdTipoComprobante()), idDocumento, session);
		
		// Error rows are keyed by the comprobante id, not the document id, with error type 0.
		// procesai skips them when that id is not positive or the list is empty.
		procesai(cfd.getIdComprobante(), 0, erroresList, session);
		
		if(TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante()) {
			LogNominaBLImp logNominaBl = new LogNominaBLImp();
			// Messages are joined with ".\n", so [A, B] becomes "A.\nB", and an empty list gives
			// an empty string.
			String mensaje = String.join(".\n", erroresList);
			logNominaBl.updateMensaje(idDocumento, mensaje, LogNomina.ERROR, session);
			NominaBLImp nominaBl = new NominaBLImp();
			nominaBl.actualizarProcesadoByIdDocumento(idDocumento, session);
		}
	}
	
	/**
	 * This runs the same steps as the map-based procesa, but the folio is rolled back for
	 * session.getIdEmpresa(). errores must be non-null for nómina types, since String.join throws
	 * on null.
	 */
	public void procesa(CfdTO cfd, Integer idDocumento, List<String> errores, DBSessionTO session) {
		DocumentoBLImp documentoBL = new DocumentoBLImp();
		documentoBL.setEstatus(idDocumento, EstatusDocumento.ERROR_AL_GENERAR, session);
		
		rollbackManualFolio(session.getIdEmpresa());
		actualizarEstatusDocumentoPago(TiposComprobante.fromInt(cfd.getIdTipoComprobante()), idDocumento, session);
		
		procesai(cfd.getIdComprobante(), 0, errores, session);
		if(TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante()) {
			LogNominaBLImp logNominaBl = new LogNominaBLImp();
			String mensaje = String.join(".\n", errores);
			logNominaBl.updateMensaje(idDocumento, mensaje, LogNomina.ERROR, session);
			NominaBLImp nominaBl = new NominaBLImp();
			nominaBl.actualizarProcesadoByIdDocumento(idDocumento, session);
		}
	}
	
	/**
	 * Inserts one CfdErrorTO per message, duplicates included, all with the same idCfd and error
	 * type; a null idTipoError becomes 0. Nothing is inserted for a null or non-positive idCfd or
	 * a null or empty list.
	 */
	public void procesai(Integer idCfd, Integer idTipoError, List<String> errores, DBSessionTO session) {
		CfdErrorBLImp cfdErrorBL = new CfdErrorBLImp();
		
		if(idCfd != null && idCfd > 0 && errores != null && errores.size() > 0) {
			if(idTipoError == null) idTipoError = 0;
			for(String error : errores) {
				CfdErrorTO cfdErrorTO = new CfdErrorTO();
				cfdErrorTO.setError( error );
				cfdErrorTO.setIdCfd( idCfd );
				cfdErrorTO.setIdTipoError( TipoErrorCfd.getTipoByInt(idTipoError).getTipo() );
				cfdErrorBL.insert(cfdErrorTO, session);
			}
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
	 * Only CFDI_PAGO and PAGO_MULTIPLE documents change, and the payment id comes from the
	 * "Documento." extra info. Any exception is logged with the idPago seen so far and never
	 * rethrown, such as Integer.valueOf on a missing ID_PAGO.
	 */
	private void actualizarEstatusDocumentoPago(TiposComprobante tiposComprobante, Integer idDocumento, DBSessionTO session) {
		Integer idPago = null;
		try {
			if(TiposComprobante.CFDI_PAGO == tiposComprobante) {
				InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
				Map<InfoExtraDocumento, String> infosDocumento = infoExtraDocumentoBl.getMapByPrefix(idDocumento, "Documento.", session);
				PagoBL pagoBl 	= new PagoBLImp();
				idPago = Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_PAGO));
				pagoBl.updateEstatusDocumentoPago(idPago, EstatusDocumentoPago.ERROR_AL_GENERAR, session);
			} else if(TiposComprobante.PAGO_MULTIPLE == tiposComprobante) {
				InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
				Map<InfoExtraDocumento, String> infosDocumento = infoExtraDocumentoBl.getMapByPrefix(idDocumento, "Documento.", session);
				// Here a missing map or ID_PAGO_MULTIPLE is checked first and logged with a new
				// Exception so the log has a stack trace, leaving the status unchanged.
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
