/*
 * Fails at the first concepto whose Descuento is greater than its Importe and names its 1-based
 * partida. Conceptos without a Descuento are skipped, and a discount equal to the amount passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionDescuento implements IValidacion{	
	private static final Logger log = LoggerFactory.getLogger(ValidacionDescuento.class);
	private final String DES_CON="Descuentos Concepto inválidos: ";
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,DBSessionTO session,HashMap<String,Object> parametros){
    	ResultadoWS resultado=new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Descuentos Concepto válidos");
        int numPartida=1;
        try{
        	if(comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null && comprobanteVO.getConceptos().getConcepto().size() > 0) {
        		for(Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
		        	// The values are compared as doubles: Importe 100.00 with Descuento 100.00
		        	// passes, while 100.01 fails. A null Importe with a Descuento set throws, and
		        	// the catch reports the current partida.
		        	if(concepto.getDescuento() != null && concepto.getDescuento().doubleValue() > concepto.getImporte().doubleValue()) {
		        		resultado.setResultado(0);
		        		resultado.setMensaje(DES_CON+"No puede ser mayor al importe del concepto en partida "+numPartida+"");
		        		break;
		        	}
        			numPartida++;
        		}
        	}
        }catch(Exception e){
        	log.error(e.getMessage(),e);
            resultado.setResultado(0);
            // numPartida is not advanced past the concepto being checked, so the error names the
            // partida where the exception occurred.
            resultado.setMensaje("Error al validar Descuentos Concepto en partida: ["+numPartida+"]: "+e.getMessage());
        }
        return resultado;
	}
}
