/*
 * Cancels a CFDI 3.3 receipt through a PAC and keeps the stored document status in step with each
 * stage. cancelaCfdi33ConActualizacionDatos picks the PAC credentials and marks the document as in
 * cancellation before the remote call. It then sends a CancelacionRequest built from the
 * cancellation data, the CfdTO and the stored certificate, and on success finishes payment
 * receipts and stores the acknowledgment. The public helpers set the status to CANCELADA or
 * PENDIENTE, and cancelarBonificaciones removes compensations tied to a credit note.
 */
package com.obvivia.facturable.comprobantesFiscales.helpers;

import com.obvivia.facturable.comprobantes.cfdi.CancelacionCfdi33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.PACs;
import com.obvivia.facturable.comprobantesFiscales.bl.ClavePacBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.ClavePacBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CompensacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33BLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.exceptions.CancelacionException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoCompensacionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoPagosVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.io.CancelacionRequest;
import com.obvivia.facturable.io.MotivoCancelacion;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class CancelacionCfdi33Helper extends AbstractBL {
	
	/**
	 * The returned ResultadoWS is set to success before anything runs and is never changed, so
	 * every normal return reports the same message. A failed PAC result instead surfaces as a
	 * CancelacionException carrying the PAC's message and the certificate number.
	 */
	public ResultadoWS cancelaCfdi33ConActualizacionDatos(CancelacionComprobanteVO cancelacion, CfdTO cfd, DBSessionTO session) 
			throws CancelacionException{
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("La solicitud de cancelación fue enviada exitosamente");
		ClavePacTO clavePacCancelacion = getPacParaCancelacion(PACs.FEL.getPacId(),session);
		cancelacion.setIdPacCancelacion(clavePacCancelacion.getIdPac());
		ResultadoWS resultadoCancelacionLambda = new ResultadoWS();
		resultadoCancelacionLambda.setResultado(1);
		// The status moves to PROCESO_CANCELACION before the request is sent, and this method does
		// not move it back if the PAC call fails.
		actualizaDatosComprobanteProcesoCancelacion(cancelacion,session);
		CancelacionRequest input= new CancelacionRequest();
		input.setIdEmpresa(session.getIdEmpresa());
		input.setIdPac(clavePacCancelacion.getIdPac());
		input.setUsuario(clavePacCancelacion.getUsuario());
		input.setPassword(clavePacCancelacion.getClave());
		input.setRfcEmisor(cancelacion.getRfcEmisor());
		input.setRfcReceptor(cfd.getRfcReceptor());
		input.setTotal(cfd.getTotal());
		input.setUuid(cancelacion.getUuid());
		input.setNumCertificado(cancelacion.getNoCertificado());
		// the cancellation PFX of the certificate (CancelacionCfdi stores it there)
		input.setCertificado(new StorageRequest(session, Repository.CERTS).setSubFolder("c-" + session.getIdEmpresa() + "-" + cancelacion.getNoCertificado())
				.setFileName(session.getIdEmpresa() + ".pfx"));
		input.setMotivo( MotivoCancelacion.fromCodigo(cancelacion.getMotivoSAT()));
		input.setFolioSustitucion(cancelacion.getFolioSustitucion());
		CancelacionCfdi33 cancelacionCfdi33 =new CancelacionCfdi33();
		resultadoCancelacionLambda = cancelacionCfdi33.cancelaCfdi(input, session);
		if(isResultadoExitoso(resultadoCancelacionLambda)) {
			// Within this method, only payment receipts (CFDI_PAGO) are marked CANCELADA and
			// passed to cancelarBonificaciones; other types keep the status set before the call.
			if(cancelacion.getIdTipoComprobante() == TiposComprobante.CFDI_PAGO.getTipo() ) {
				actualizaDatosComprobanteCancelado(cancelacion,session);
				cancelarBonificaciones(cancelacion,session);
			} 			
			// The acknowledgment is saved only when the PAC result carries a transport object,
			// stored as its toString() text against the document id.
			if( resultadoCancelacionLambda.getTransportObject() != null ) {
				Cfdi33BLImp cfdi33BL = new Cfdi33BLImp();
				cfdi33BL.guardarAcuse(cancelacion.getIdDocumento(), resultadoCancelacionLambda.getTransportObject().toString(), session);
			}
			
		} else {
			throw new CancelacionException(resultadoCancelacionLambda.getMensaje(),cancelacion.getNoCertificado());
		}
		
		return resultado;
	}
	
	/**
	 * Sets the document status to CANCELADA, then records the cancellation on the CFD record
	 * through CfdDAOImp, mirroring what actualizaDatosComprobanteProcesoCancelacion does for the
	 * in-progress state.
	 */
	public void actualizaDatosComprobanteCancelado(CancelacionComprobanteVO cancelacion, DBSessionTO session) {
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		documentoBl.setEstatus( cancelacion.getIdDocumento(), EstatusDocumento.CANCELADA, session);
		CfdDAOImp cfdDao = new CfdDAOImp();
		cfdDao.setComprobanteCancelada(cancelacion, session);
	}
	
	private void actualizaDatosComprobanteProcesoCancelacion(CancelacionComprobanteVO cancelacion, DBSessionTO session) {
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		documentoBl.setEstatus(cancelacion.getIdDocumento(), EstatusDocumento.PROCESO_CANCELACION, session);
		CfdDAOImp cfdDao = new CfdDAOImp();
		cfdDao.setComprobanteProcesoCancelacion(cancelacion, session);
	}
	
	/**
	 * Resets only the document status to PENDIENTE; unlike the other two status helpers, it makes
	 * no CfdDAOImp call.
	 */
	public void actualizaDatosComprobantePendiente(CancelacionComprobanteVO cancelacion, DBSessionTO session) {
		DocumentoBLImp documentoBl = new DocumentoBLImp();
		documentoBl.setEstatus( cancelacion.getIdDocumento(), EstatusDocumento.PENDIENTE, session);
	}
	
	/**
	 * Acts only on 3.3 or 4.0 credit notes. For each compensation in the note's payment info, a
	 * CompensacionTO holding just the compensation id and the destination document id is passed to
	 * delete. An empty compensation list does nothing.
	 */
	public void cancelarBonificaciones(CancelacionComprobanteVO cancelacion, DBSessionTO session) {
		if(TiposComprobante.NOTA_CREDITO_33.getTipo() == cancelacion.getIdTipoComprobante() || TiposComprobante.NOTA_CREDITO_40.getTipo() == cancelacion.getIdTipoComprobante()) {
			DocumentoBLImp documentoBl = new DocumentoBLImp();
			ResultadoPagosVO infoPagos = documentoBl.getPagosInfoByNota(cancelacion.getIdDocumento(), session);
			if(!generalUtils.listIsEmpty(infoPagos.getCompensaciones())) {
				CompensacionBLImp compensacionBl = new CompensacionBLImp();
				for(HistoricoCompensacionesVO comp : infoPagos.getCompensaciones()) {
					CompensacionTO c = new CompensacionTO();
					c.setIdCompensacion(comp.getIdCompensacion());
					c.setIdDocDestino(comp.getIdDocDestino());
					compensacionBl.delete(c, session);				
				}		
			}
		}
	}
	
	/**
	 * An id above zero requests the keys of that specific PAC; zero or a negative id falls back to
	 * getClavePac for the session. A null result would fail at the caller's getIdPac() call.
	 */
	private ClavePacTO getPacParaCancelacion(int idPacTimbrado, DBSessionTO session) {
		ClavePacTO clave = null;
		ClavePacBL clavePacBl = new ClavePacBLImp();
		if(idPacTimbrado > 0 ) {
			clave = clavePacBl.getClavePacByPac(idPacTimbrado, session);
		} else {
			clave = clavePacBl.getClavePac(session);
		}
		return clave;
	}
}
