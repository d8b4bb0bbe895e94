/*
 * Checks that each Pago in the first Pagos complement has a nonzero Monto. When the Pago lists
 * related documents, it also checks that the Monto matches the sum of their paid amounts, each
 * converted by that document's exchange rate. The comparison is done by diferenciaSignificativa,
 * inherited from AbstractValidacion, which also receives the payment currency code and the
 * session. The first failing Pago ends the scan with result 0 and its one-based position.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.pago;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

public class ValidacionMonto extends AbstractValidacion implements IValidacion  {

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
        
        int numPartida=1;
        if(comprobanteVO.getComplemento() != null && 
        		comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0){
        	
        	for(Object complemento: comprobanteVO.getComplemento().getAny()){
        		
        		if (complemento instanceof Pagos){
        			
        			Pagos complementoPagos = (Pagos)complemento;
        			if (complementoPagos.getPago() != null && complementoPagos.getPago().size() > 0){
        				
        				for(Pagos.Pago pago:complementoPagos.getPago()){
        					
        					// Null is tested first so doubleValue never runs on a null Monto. The
        					// values 0, 0.00 and -0 all compare equal to zero here and are
        					// rejected.
        					if(pago.getMonto() == null || pago.getMonto().doubleValue() == 0.00){
        						resultado.setResultado(0);
                                resultado.setMensaje("Complemento Pagos Pago " + numPartida + " Monto no puede ser 0 o 0.00.");
                                return resultado;
        					}
        					
        					//Obtenemos el total de la suma de los importes pagados registrados en los doctos relacionados
        					if(pago.getDoctoRelacionado() != null && pago.getDoctoRelacionado().size() > 0){
        						
        						// Starts from zero for each Pago, so sums never carry over between
        						// Pagos.
        						BigDecimal montoCalculado = BigDecimal.ZERO;
        						
        						for(Pagos.Pago.DoctoRelacionado docto: pago.getDoctoRelacionado()){
        							
        							// A missing TipoCambioDR defaults to one, which leaves
        							// ImpPagado unchanged by the division.
        							BigDecimal tc = BigDecimal.ONE;
        							if(docto.getTipoCambioDR() != null) {
        								tc  = docto.getTipoCambioDR();
        							}
        							
        							// ImpPagado 100 with TipoCambioDR 20 adds 5.000000, divided to
        							// six decimals and rounded half up. A document without
        							// ImpPagado adds the whole Pago Monto instead, so two such
        							// documents would sum to twice the Monto.
        							montoCalculado = montoCalculado.add(docto.getImpPagado() != null ? docto.getImpPagado().divide(tc,6,RoundingMode.HALF_UP) : pago.getMonto());
        							
        						}
        						
        						
        						// Runs only when the Pago has related documents. A Pago without
        						// them is checked only for a nonzero Monto.
        						if(diferenciaSignificativa(pago.getMonto(), montoCalculado, pago.getMonedaP().value(), session)){
        							
        							resultado.setResultado(0);
                                    resultado.setMensaje("Complemento de Pagos Pago " + numPartida + " Monto Pago diferente a la suma de impPagado doctosRelacionados.");
                                    return resultado;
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
