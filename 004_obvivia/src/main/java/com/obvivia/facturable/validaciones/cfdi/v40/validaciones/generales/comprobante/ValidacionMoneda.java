/*
 * Checks a comprobante's Moneda and reports the outcome in a ResultadoWS, where resultado 1 means
 * pass and 0 means fail, along with a message. A missing currency fails at once. A type P
 * comprobante must carry XXX. Any other type only needs a currency that converts back through the
 * catalog enum.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionMoneda implements IValidacion {

	private static final Logger log = LoggerFactory.getLogger(ValidacionMoneda.class);
	
	/**
	 * Prefix for the failure messages, for example "Moneda inválida: No encontrada y es
	 * requerida". The catch-all error message does not use it.
	 */
	private final String MON = "Moneda inválida: ";
	
	/** {@inheritDoc} */
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		
		// The result starts as a pass, and each check below can only downgrade it.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Moneda válida");
		
		if (comprobanteVO.getMoneda() == null) {
			resultado.setResultado(0);
			resultado.setMensaje(MON + "No encontrada y es requerida");
			return resultado;
		}
		
		try {
			if (CTipoDeComprobante.P == comprobanteVO.getTipoDeComprobante()) {
				if (CMoneda.XXX != comprobanteVO.getMoneda()) {
					resultado.setResultado(0);
					resultado.setMensaje(MON + "Para el tipo de comprobante debe ser XXX");
				}
			} else {
				
				try {
					// Round trip from code to enum: fromValue throws for a code it does not
					// recognise, and the catch below turns that into a catalog failure. The
					// returned value is discarded.
					CMoneda.fromValue(comprobanteVO.getMoneda().value());
					
				} catch (Exception e) {
					resultado.setResultado(0);
					resultado.setMensaje(MON + "No existe en el catálogo del SAT");
				}
				
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Moneda: " + e.getMessage());
		}
		return resultado;
	}

}
