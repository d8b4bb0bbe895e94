/*
 * Rejects a Pagos complement in which a Pago carries a non-empty RfcEmisorCtaBen while its
 * FormaDePagoP is outside MP_02, MP_03, MP_04, MP_05, MP_28 and MP_29. It scans the comprobante's
 * complement list, takes the first Pagos object found and checks its Pago entries in list order.
 * It stops at the first failing entry. The result starts as valid (1) and becomes 0, with a
 * message naming the payment's position.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v33.XFormaPago;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionRfcEmisorCtaBen implements IValidacion {
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("CuentaOrdenante Valida.");
		
		// One-based position of the Pago being checked, used only in messages. It advances for
		// every entry, including ones with no FormaDePagoP, so a failure in the third Pago reports
		// 3 even when the second was skipped.
		int numPartida = 1;
		
		if(comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
			 for(Object any : comprobanteVO.getComplemento().getAny()) {
			 	 if(any instanceof Pagos) {
			 	 	 Pagos complementoPagos = (Pagos)any;
			 	 	 
			 	 	 if(complementoPagos.getPago() != null && complementoPagos.getPago().size() > 0) {
			 	 	 	 
			 	 	 	 for(Pagos.Pago pago : complementoPagos.getPago()) {
			 	 	 	 	 if(pago.getFormaDePagoP() != null && pago.getFormaDePagoP().length() > 0) {
			 	 	 	 	 	 XFormaPago formaPago = null;
			 	 	 	 	 	 
			 	 	 	 	 	 try {
			 	 	 	 	 	 	// A code that fromValue cannot map makes it throw. That ends
			 	 	 	 	 	 	// the whole validation with 0 instead of skipping the entry.
			 	 	 	 	 	 	formaPago = XFormaPago.fromValue(pago.getFormaDePagoP());
			 	 	 	 	 	 } catch(Exception e) {
			 	 	 	 	 	 	resultado.setResultado(0);
			 	 	 	 	 	 	resultado.setMensaje("Pago " + numPartida + "Forma de Pago invalida.");
			 	 	 	 	 	 	return resultado;
			 	 	 	 	 	 }
			 	 	 	 	 	 
			 	 	 	 	 	 if(!(formaPago.equals(XFormaPago.MP_02) || formaPago.equals(XFormaPago.MP_03) || 
			 	 	 	 	 			 formaPago.equals(XFormaPago.MP_04) || formaPago.equals(XFormaPago.MP_05) || 
			 	 	 	 	 			 formaPago.equals(XFormaPago.MP_28) || formaPago.equals(XFormaPago.MP_29))) {
			 	 	 	 	 	 	 // An empty string counts as absent, so only a non-empty
			 	 	 	 	 	 	 // RfcEmisorCtaBen fails.
			 	 	 	 	 	 	 if(pago.getRfcEmisorCtaBen() != null && pago.getRfcEmisorCtaBen().length() > 0) {
			 	 	 	 	 	 	 	resultado.setResultado(0);
						                resultado.setMensaje("Complemento Pagos Pago " + numPartida + " RfcEmisorCtaBen no debe existir para esta FormaDePagoP.");
					                    return resultado;
					                 }
			 	 	 	 	 	 }
			 	 	 	 	 }
			 	 	 	 	 
			 	 	 	 	 numPartida++;
			 	 	 	 }
			 	 	 }
			 	 	 // Solo se valida el primer complemento de Pagos
			 	 	 break;
			     }
			 }
		}
		return resultado;
	}
	
}
