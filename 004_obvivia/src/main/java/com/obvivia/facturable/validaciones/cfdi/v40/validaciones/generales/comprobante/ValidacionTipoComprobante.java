/*
 * Passes a comprobante whose TipoDeComprobante converts back through the catalog enum, and
 * otherwise fails with a catalog message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionTipoComprobante implements IValidacion {

	private final String TIPO_COMPROBANTE = "Tipo de Comprobante inválido: ";
	
	/** {@inheritDoc} */
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Tipo de Comprobante válido");
		
		try {
			// fromValue throws on an unknown code, and a null TipoDeComprobante throws on value().
			// Both cases land in the same catalog failure.
			CTipoDeComprobante.fromValue(comprobanteVO.getTipoDeComprobante().value());
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(TIPO_COMPROBANTE + "No existe en el catálogo del SAT");
		}
		return resultado;
	}

}
