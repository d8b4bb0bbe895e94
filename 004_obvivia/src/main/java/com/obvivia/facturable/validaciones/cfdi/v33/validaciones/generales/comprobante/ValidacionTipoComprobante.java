/*
 * Checks that the document type resolves through CTipoDeComprobante.fromValue, returning resultado
 * 1 when it does, or 0 with a catalogue message when it does not.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionTipoComprobante implements IValidacion{
	
	private final String TIPO_COMPROBANTE = "Tipo de Comprobante inválido: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Tipo de Comprobante válido");
		try{
			// Any exception, including the NullPointerException from a missing type, yields the
			// same not-in-catalogue message.
			CTipoDeComprobante.fromValue(comprobanteVO.getTipoDeComprobante().value());
		}catch(Exception e){
			resultado.setResultado(0);
			resultado.setMensaje(TIPO_COMPROBANTE + "No existe en el catálogo del SAT");
		}
		return resultado;
	}

}
