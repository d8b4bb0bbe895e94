/*
 * Checks the currency of each Pago in the first Pagos complement of the comprobante. It returns a
 * ResultadoWS with 1 when every Pago passes, or 0 with a message naming the first Pago that fails.
 * Each Pago's MonedaP code is passed back through CMoneda.fromValue, and then the XXX code is
 * rejected. The first failure ends the scan.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionMoneda implements IValidacion {

    
    /**
     * @param comprobanteVO, comprobante de Entrada
     * @param parametros, Parametros Extra que se desean pasar a la validacion
     * @return ResultadoWS
     */
    @Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros){
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Moneda Valida.");
        
        // One-based position of the Pago being checked, used only in messages. It advances only
        // after a Pago passes both checks, so the second Pago is reported as 2.
        int numPartida=1;
        if(comprobanteVO.getComplemento() != null && 
        		comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0){
        	for(Object complemento: comprobanteVO.getComplemento().getAny()){
        		if (complemento instanceof Pagos){
        			Pagos complementoPagos = (Pagos)complemento;
        			if (complementoPagos.getPago() != null && complementoPagos.getPago().size() > 0){
        				for(Pagos.Pago pago:complementoPagos.getPago()){
        					try{
        						// Any exception ends in the catch, including a null MonedaP, whose
        						// value() call throws before fromValue runs.
        						CMoneda.fromValue(pago.getMonedaP().value());
        					}catch(Exception e){
        						resultado.setResultado(0);
                                resultado.setMensaje("Complemento Pagos Pago "+numPartida+" Moneda invalida.");
                                return resultado;
        					}
        					
        					// Reached only when the code parsed, so equals compares MonedaP
        					// against a known constant.
        					if (pago.getMonedaP().equals(CMoneda.XXX)){
        						resultado.setResultado(0);
                                resultado.setMensaje("Complemento Pagos Pago "+numPartida+" Moneda no puede ser XXX.");
                                return resultado;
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
