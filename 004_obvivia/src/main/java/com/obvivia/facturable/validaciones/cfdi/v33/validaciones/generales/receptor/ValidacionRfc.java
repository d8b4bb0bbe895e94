/*
 * Checks that the receptor's RFC is present and is accepted by PatternValidator.validaRFC with
 * either flag value. It returns 1 when so and 0 with a reason otherwise.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionRfc implements IValidacion{
	private static final Logger log = LoggerFactory.getLogger(ValidacionRfc.class);
	private final String RFC =  "RFC Receptor inválido: ";
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO,DBSessionTO session, HashMap<String, Object> parametros){
		ResultadoWS resultado=new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("RFC Receptor válido");
		
		try{
			// A missing or empty RFC is rejected before the pattern checks, which need a value.
			if(comprobanteVO.getReceptor().getRfc()==null||comprobanteVO.getReceptor().getRfc().length()<=0){
				resultado.setResultado(0);
				resultado.setMensaje(RFC+"No se encontró y es requerido");
				return resultado;
			}else if(PatternValidator.validaRFC(comprobanteVO.getReceptor().getRfc(), true)||PatternValidator.validaRFC(comprobanteVO.getReceptor().getRfc(), false)){
				return resultado;
			}else{
				resultado.setResultado(0);
				resultado.setMensaje(RFC+"Rfc ["+comprobanteVO.getReceptor().getRfc()+"] debe cumplir con el patrón de persona física: "+PatternValidator.RFC_PERSONA_FISICA+" o el patrón de persona moral: "+PatternValidator.RFC_PERSONA_MORAL);
				return resultado;
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Rfc Receptor: " + e.getMessage());
		}
		return resultado;
	}

}
