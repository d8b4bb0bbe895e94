/*
 * Checks the Comprobante currency and returns a ResultadoWS with resultado 1 when it is valid, or
 * 0 with a Spanish message. A missing currency fails at once. Tipo de comprobante P accepts only
 * XXX, and every other type needs a code that resolves through CMoneda.fromValue.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionMoneda implements IValidacion{

	/**
	 * Prefix for every failure message below except the generic error built in the catch block.
	 */
	private final String MON = "Moneda inv\u00e1lida: ";
	private static final Logger log = LoggerFactory.getLogger(ValidacionMoneda.class);
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Moneda válida");
		if(comprobanteVO.getMoneda() == null){
			resultado.setResultado(0);
			resultado.setMensaje(MON + "No encontrada y es requerida");
			return resultado;
		}
		try{
			// Type P is compared with XXX only, so the catalogue lookup below never runs for it.
			if(CTipoDeComprobante.P == comprobanteVO.getTipoDeComprobante()){
				if(CMoneda.XXX != comprobanteVO.getMoneda()){
					resultado.setResultado(0);
					resultado.setMensaje(MON + "Para el tipo de comprobante debe ser XXX");
				}
				
			}else{
				try{
					// Only whether the lookup succeeds matters. The returned value is discarded,
					// and a thrown exception means the code is not in the catalogue.
					CMoneda.fromValue(comprobanteVO.getMoneda().value());
				}catch(Exception e){
					resultado.setResultado(0);
					resultado.setMensaje(MON + "No existe en el cat\u00e1logo del SAT");
				}
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Moneda: " + e.getMessage());
		}
		return resultado;
	}

}
