/*
 * Rejects a RfcEmisorCtaOrd value on any Pago whose FormaDePagoP is outside a fixed set of
 * XFormaPago constants, scanning only the first Pagos complement. Each nonempty FormaDePagoP is
 * parsed with XFormaPago.fromValue, and a value that fails to parse is reported immediately. A
 * Pago without FormaDePagoP is skipped. The first failure returns result 0 with the Pago's
 * one-based position.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.XFormaPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionRfcEmisorCtaOrd implements IValidacion {

    
    /**
     * @param comprobanteVO, comprobante de Entrada
     * @param parametros, Parametros Extra que se desean pasar a la validacion
     * @return ResultadoWS
     */
    @Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros){
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("CuentaOrdenante Valida.");
        
        int numPartida=1;
        if(comprobanteVO.getComplemento() != null && 
        		comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0){
        	for(Object complemento: comprobanteVO.getComplemento().getAny()){
        		if (complemento instanceof Pagos){
        			Pagos complementoPagos = (Pagos)complemento;
        			if (complementoPagos.getPago() != null && complementoPagos.getPago().size() > 0){
        				for(Pagos.Pago pago:complementoPagos.getPago()){
        					
	        				// A null or empty FormaDePagoP skips the checks, but the counter below
	        				// still advances for that Pago.
	        				if (pago.getFormaDePagoP() != null && pago.getFormaDePagoP().length() > 0){
	        					XFormaPago formaPago = null;
	        					try{
	        						// Any exception thrown while parsing is caught and reported as
	        						// an invalid form of payment.
	        						formaPago = XFormaPago.fromValue(pago.getFormaDePagoP());
	        					}catch (Exception e){
	        						resultado.setResultado(0);
	        						resultado.setMensaje("Pago "+(numPartida)+"Forma de Pago invalida.");
	        						return resultado;
	        					}
	        					
	        					// The allowed set is MP_02, MP_03, MP_04, MP_05, MP_06, MP_28 and
	        					// MP_29. It is the same list as the beneficiary check plus MP_06.
	        					if(!formaPago.equals(XFormaPago.MP_02)
		        						&& !formaPago.equals(XFormaPago.MP_03)
		        						&& !formaPago.equals(XFormaPago.MP_04)
		        						&& !formaPago.equals(XFormaPago.MP_05)
		        						&& !formaPago.equals(XFormaPago.MP_06)
		        						&& !formaPago.equals(XFormaPago.MP_28)
		        						&& !formaPago.equals(XFormaPago.MP_29)
		        						){
	        						
	        						// Only a nonempty RfcEmisorCtaOrd fails; null or empty passes
	        						// for every form of payment.
	        						if (pago.getRfcEmisorCtaOrd() != null && pago.getRfcEmisorCtaOrd().length() > 0){
	        							resultado.setResultado(0);
		                                resultado.setMensaje("Complemento Pagos Pago "+numPartida+" RfcEmisorCtaOrd no debe existir para esta FormaDePagoP.");
		                                return resultado;
	        						}
	        					}
	        					
	        					
	        				}
        					numPartida++;
        				}
        			}
        			// Solo se valida el primer complemento Pagos
        			break;
        		}
        	}
        }
        
        return resultado;
    }
	
}
