/*
 * Returns a success ResultadoWS for the TransporteFerroviario node. It scans the comprobante's
 * complements and stops at the first CartaPorte, but reads no field of it, so the outcome does not
 * depend on the complement's contents.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.transporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Valida el nodo transporteferroviario
 * 
 * 
 **/
public class ValidacionTransporteFerroviario implements IValidacion{

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Cartaporte - Nodo TransporteFerroviario valido.");
		
		// The same null and empty guards as the sibling validators, so a comprobante without
		// complements also passes.
		if(comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
			for(Object complemento : comprobanteVO.getComplemento().getAny()) {
				if(complemento instanceof CartaPorte) {
					CartaPorte complementoCP = (CartaPorte) complemento;
					break;
				}
			}
		}
		return resultado;
	}
	
}
