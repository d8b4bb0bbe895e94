/*
 * Checks that TotalDistRec in the first CartaPorte complement is set exactly when Mercancias
 * contains Autotransporte or TransporteFerroviario, counting null and zero as unset. Every branch
 * breaks, so later CartaPorte entries are ignored. The result is 1 with a success message, or 0
 * with the message of the rule that failed.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionTotalDistRec implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Cartaporte - TotalDistRec valida.");
		
		// A null complemento or an empty any list leaves the default result of 1.
		if( comprobanteVO.getComplemento() != null &&
			comprobanteVO.getComplemento().getAny() != null &&
			comprobanteVO.getComplemento().getAny().size() > 0 )
		{
			for(Object d : comprobanteVO.getComplemento().getAny())
				if( d instanceof CartaPorte ) {
					CartaPorte complementoCP = (CartaPorte)d;
					if( complementoCP.getMercancias().getTransporteFerroviario() == null &&  complementoCP.getMercancias().getAutotransporte() == null) {
						// BigDecimal.equals compares scale too, so 0.00 is not equal to
						// BigDecimal.ZERO: a TotalDistRec of 0.00 fails here, while 0 passes.
						if( complementoCP.getTotalDistRec() == null || complementoCP.getTotalDistRec().equals(BigDecimal.ZERO) )
							break;
						else {
							resultado.setResultado(0);
							resultado.setMensaje("TotalDistRec no debe contener un valor, no existen los nodos Mercancias/Autotransporte o Mercancias/TransporteFerroviario.");
							break;
						}
					}
					else {
						// In the same way, 0.00 counts as a value here and passes, while 0 or null
						// fails.
						if( complementoCP.getTotalDistRec() != null &&  !complementoCP.getTotalDistRec().equals(BigDecimal.ZERO) )
							break;
						else {
							resultado.setResultado(0);
							resultado.setMensaje("TotalDistRec debe contener un valor siempre que existan los nodos Mercancias/Autotransporte o Mercancias/TransporteFerroviario.");
							break;
						}
					}
				}
		}
		return resultado;
	}
}
