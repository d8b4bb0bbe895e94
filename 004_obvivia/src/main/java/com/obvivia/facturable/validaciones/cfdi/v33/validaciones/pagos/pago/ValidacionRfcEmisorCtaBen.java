/*
 * Rejects a RfcEmisorCtaBen value on any Pago whose FormaDePagoP is outside a fixed set of
 * XFormaPago constants, looking only at the first Pagos complement. Each Pago's FormaDePagoP
 * string is parsed with XFormaPago.fromValue, and a value that fails to parse is reported at once.
 * A Pago with no FormaDePagoP is skipped. The first failure returns result 0 with the Pago's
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

public class ValidacionRfcEmisorCtaBen implements IValidacion {

    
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
        					
	        				// A null or empty FormaDePagoP skips both checks. The position counter
	        				// still advances below, so reported positions match the list order.
	        				if (pago.getFormaDePagoP() != null && pago.getFormaDePagoP().length() > 0){
	        					XFormaPago formaPago = null;
	        					try{
	        						// Any exception from parsing is reported as an invalid form of
	        						// payment for this Pago.
	        						formaPago = XFormaPago.fromValue(pago.getFormaDePagoP());
	        					}catch (Exception e){
	        						resultado.setResultado(0);
	        						resultado.setMensaje("Pago "+(numPartida)+"Forma de Pago invalida.");
	        						return resultado;
	        					}
	        					
	        					// The allowed set is MP_02, MP_03, MP_04, MP_05, MP_28 and MP_29.
	        					// For any other constant the beneficiary RFC must be absent.
	        					if(!formaPago.equals(XFormaPago.MP_02)
		        						&& !formaPago.equals(XFormaPago.MP_03)
		        						&& !formaPago.equals(XFormaPago.MP_04)
		        						&& !formaPago.equals(XFormaPago.MP_05)
		        						&& !formaPago.equals(XFormaPago.MP_28)
		        						&& !formaPago.equals(XFormaPago.MP_29)
		        						){
	        						
	        						// A null or empty RfcEmisorCtaBen passes, and any nonempty
	        						// string fails.
	        						if (pago.getRfcEmisorCtaBen() != null && pago.getRfcEmisorCtaBen().length() > 0){
	        							resultado.setResultado(0);
		                                resultado.setMensaje("Complemento Pagos Pago "+numPartida+" RfcEmisorCtaBen no debe existir para esta FormaDePagoP.");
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
