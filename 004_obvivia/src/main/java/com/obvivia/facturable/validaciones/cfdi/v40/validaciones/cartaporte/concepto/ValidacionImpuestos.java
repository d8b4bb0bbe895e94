/*
 * Accepts only Ingreso ("I") comprobantes whose Impuestos node holds at least one Retencion and at
 * least one Traslado, then requires a non-empty receptor RFC that PatternValidator.validaRFC
 * accepts when called with false. A comprobante failing the first condition is rejected at once.
 * Each RFC failure returns resultado 0 with its own message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionImpuestos implements IValidacion {
	/**
	 * Used only to log an exception raised while checking the receptor RFC.
	 */
	private static final Logger log = LoggerFactory.getLogger(ValidacionImpuestos.class);
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS result = new ResultadoWS();		
		result.setResultado(1);
		result.setMensaje("Comprobante valido.");
		
		// For example an Ingreso with traslados but an empty or missing Retenciones node, or any
		// type other than "I", falls to the else branch and fails.
		if (comprobante.getTipoDeComprobante().value().equals("I") && comprobante.getImpuestos() != null && comprobante.getImpuestos().getRetenciones() != null && comprobante.getImpuestos().getTraslados() != null && comprobante.getImpuestos().getRetenciones().getRetencion().size() > 0 && comprobante.getImpuestos().getTraslados().getTraslado().size() > 0) {
			try {
				if (comprobante.getReceptor().getRfc() != null && comprobante.getReceptor().getRfc().length() > 0) {
					if (!PatternValidator.validaRFC(comprobante.getReceptor().getRfc(), false)) {
						result.setResultado(0);
						result.setMensaje("Rfc [" + comprobante.getReceptor().getRfc() + "] debe cumplir con el patrón de persona moral: " + PatternValidator.RFC_PERSONA_MORAL);
						return result; 
					}
				} else {
					result.setResultado(0);
					result.setMensaje("No se encontró RFC en Receptor y es requerido");
					return result; 
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				result.setResultado(0);
				result.setMensaje("Error al validar Rfc Receptor: " + e.getMessage());
			}
		} else {
			result.setResultado(0);
			result.setMensaje("Tipo de Comprobante diferente de descripción de “Ingreso” o no existe información en los nodos Impuestos/Traslados/Traslado e Impuestos/Retenciones/Retencion.");
			return result;
		}
		return result;
	}

}
