/*
 * Records a stamping problem for a CFDI. The document from the CfdTO is set to PROBLEMA_TIMBRADO,
 * a linked single or multiple payment is set to ERROR_AL_GENERAR, and each message is stored
 * against the comprobante. For the nómina types checked, the joined messages also go to the
 * payroll log and the payroll is marked processed. No folio is rolled back here. The payment
 * helper catches and logs its own failures, so the error rows and payroll steps still run.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.errores;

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
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.nomina.blImp.LogNominaBLImp;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.nomina.enums.LogNomina;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaErroresSBFCFDI33 {
	private static final Logger logger = LoggerFactory.getLogger(ProcesaErroresSBFCFDI33.class);
	
	/**
	 * Every id comes from the CfdTO: the document id drives the status, payment and payroll
	 * updates, and the comprobante id keys the error rows. errores must be non-null for nómina
	 * types, since String.join throws on null.
	 */
	public void procesa(CfdTO cfd, List<String> errores, DBSessionTO session) {
		DocumentoBLImp documentoBL = new DocumentoBLImp();
		documentoBL.setEstatus(cfd.getIdDocumento(), EstatusDocumento.PROBLEMA_TIMBRADO, session);
		
		actualizarEstatusDocumentoPago(TiposComprobante.fromInt(cfd.getIdTipoComprobante()), cfd.getIdDocumento(), session);
		
		procesai(cfd.getIdComprobante(), 0, errores, session);
		
		if(TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante()) {
			LogNominaBLImp logNominaBl = new LogNominaBLImp();
			String mensaje = String.join(".\n", errores);
			logNominaBl.updateMensaje(cfd.getIdDocumento(), mensaje, LogNomina.ERROR, session);
			
			NominaBLImp nominaBl = new NominaBLImp();
			nominaBl.actualizarProcesadoByIdDocumento(cfd.getIdDocumento(), session);
		}
	}
	
	/**
	 * Writes one row per message with the shared idCfd and a TipoErrorCfd type, with a null
	 * idTipoError becoming 0. It skips everything for a null or non-positive idCfd or a null or
	 * empty list.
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
	
	private void actualizarEstatusDocumentoPago(TiposComprobante tiposComprobante, Integer idDocumento, DBSessionTO session) {
		Integer idPago = null;
		try {
			// The extra-info map is read before the type check, so a lookup failure is logged for
			// any document type, not just payments.
			InfoExtraDocumentoBLImp infoExtraDocumentoBl = new InfoExtraDocumentoBLImp();
			Map<InfoExtraDocumento, String> infosDocumento = infoExtraDocumentoBl.getMapByPrefix(idDocumento, "Documento.", session);
			if(TiposComprobante.CFDI_PAGO == tiposComprobante) {
				PagoBL pagoBl 	= new PagoBLImp();
				// A missing ID_PAGO makes Integer.valueOf throw, and the catch logs it with idPago
				// still null.
				idPago = Integer.valueOf(infosDocumento.get(InfoExtraDocumento.ID_PAGO));
				pagoBl.updateEstatusDocumentoPago(idPago, EstatusDocumentoPago.ERROR_AL_GENERAR, session);
			} else if(TiposComprobante.PAGO_MULTIPLE == tiposComprobante) {
				// A missing map or ID_PAGO_MULTIPLE is logged with a fresh Exception for its stack
				// trace, and the multiple payment keeps its status.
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
