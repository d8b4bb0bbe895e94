/*
 * Requires a positive ValorUnitario on every concepto, but only for comprobante types I, E and N.
 * Any other type passes without checking. The scan stops at the first concepto with a zero or
 * negative value and reports its 1-based partida.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionImporte implements IValidacion{
	private static final Logger log = LoggerFactory.getLogger(ValidacionImporte.class);
	private final String VAL_UNIT="Valores Unitarios Concepto inválidos: ";
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,DBSessionTO session,HashMap<String,Object> parametros){
    	ResultadoWS resultado=new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje("Valores Unitarios Concepto válidos");
        int numPartida=1;
        try{
        	// A null TipoDeComprobante throws here and ends in the error result, rather than
        	// skipping the check.
        	if(comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.I) 
        			|| comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.E) 
        			|| comprobanteVO.getTipoDeComprobante().equals(CTipoDeComprobante.N))
        	{
        		if(comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null && comprobanteVO.getConceptos().getConcepto().size() > 0) {
		        	for(Comprobante.Conceptos.Concepto concepto : comprobanteVO.getConceptos().getConcepto()) {
			        	// Both zero and negative values fail. For example, -5.00 on the second
			        	// concepto reports partida 2. A null ValorUnitario throws, and the catch
			        	// names the same partida.
			        	if(concepto.getValorUnitario().doubleValue() <= 0) {
			        		resultado.setResultado(0);
			        		resultado.setMensaje(VAL_UNIT+"No puede ser cero en partida "+numPartida+"");
			        		break;
			        	}
	        			numPartida++;
		        	}
        		}
        	}
        }catch(Exception e){
        	log.error(e.getMessage(),e);
            resultado.setResultado(0);
            resultado.setMensaje("Error al validar Valores Unitarios Concepto en partida: ["+numPartida+"]: "+e.getMessage());
        }
        return resultado;
	}
}
