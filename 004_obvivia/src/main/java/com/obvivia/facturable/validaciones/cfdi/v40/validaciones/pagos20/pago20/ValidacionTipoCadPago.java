/*
 * Rejects a Pagos complement in which a Pago carries a non-empty TipoCadPago while its
 * FormaDePagoP is anything other than MP_03. Only the first Pagos object in the complement list is
 * examined. Its Pago entries are checked in order, and the first failure returns result 0 with
 * that Pago's one-based position.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.pago20;

import com.obvivia.facturable.comprobantes.cfdi.v33.XFormaPago;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionTipoCadPago implements IValidacion {
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("CuentaOrdenante Valida.");
		
		// The position counter moves on for every Pago, so entries without FormaDePagoP still take
		// up a number.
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
			 	 	 	 	 	 	// If fromValue rejects the code, the method returns 0 at once
			 	 	 	 	 	 	// and later Pago entries are not checked.
			 	 	 	 	 	 	formaPago = XFormaPago.fromValue(pago.getFormaDePagoP());
			 	 	 	 	 	 } catch(Exception e) {
			 	 	 	 	 	 	resultado.setResultado(0);
			 	 	 	 	 	 	resultado.setMensaje("Pago " + numPartida + "Forma de Pago invalida.");
			 	 	 	 	 	 	return resultado;
			 	 	 	 	 	 }
			 	 	 	 	 	 
			 	 	 	 	 	 // Any form other than MP_03 forbids TipoCadPago. For example,
			 	 	 	 	 	 // MP_02 with TipoCadPago "01" fails, and MP_03 with any
			 	 	 	 	 	 // TipoCadPago passes.
			 	 	 	 	 	 if(!formaPago.equals(XFormaPago.MP_03)) {
			 	 	 	 	 	 	 if(pago.getTipoCadPago() != null && pago.getTipoCadPago().length() > 0) {
			 	 	 	 	 	 	 	resultado.setResultado(0);
						                resultado.setMensaje("Complemento Pagos Pago " + numPartida + " TipoCadPago no debe existir para esta FormaDePagoP.");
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
