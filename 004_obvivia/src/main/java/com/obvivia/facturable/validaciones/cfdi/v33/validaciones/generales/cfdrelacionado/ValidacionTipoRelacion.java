/*
 * Checks the relation type on the invoice's related-documents block. When a non-empty type is
 * present, it must be a value that XTipoRelacion.fromValue accepts. The result starts as valid
 * with code 1. It switches to code 0 with a message if the lookup throws, or if anything else
 * fails while the check runs.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.cfdrelacionado;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.XTipoRelacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionTipoRelacion implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger(ValidacionTipoRelacion.class);
	private final String TIPO_REL = "CFDI Tipo Relación inválida: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("CFDI Tipo Relación válida");
		try {
			// A missing block, a null type or an empty type all leave the result valid; only a
			// non-empty value is checked.
			if (comprobanteVO.getCfdiRelacionados() != null 
					&& comprobanteVO.getCfdiRelacionados().getTipoRelacion() != null
					&& comprobanteVO.getCfdiRelacionados().getTipoRelacion().length() > 0) {
				
				try {
					// The returned constant is discarded; the call is made only so that an unknown
					// value raises an exception.
					XTipoRelacion.fromValue(comprobanteVO.getCfdiRelacionados().getTipoRelacion());
				} catch (Exception e) {
					resultado.setResultado(0);
					resultado.setMensaje(TIPO_REL + "No existe en el catálogo del SAT");
				}
			}
		} catch (Exception e) {
			// Any other failure, such as a null invoice, is logged and reported as code 0 with the
			// exception text.
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar CFDI Tipo Relación: " + e.getMessage());
		}
		
		return resultado;
	}
	
}
