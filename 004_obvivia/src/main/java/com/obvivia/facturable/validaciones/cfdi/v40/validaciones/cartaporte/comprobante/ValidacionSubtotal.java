/*
 * Requires SubTotal to be zero on Traslado ("T") comprobantes; other types pass unchecked.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionSubtotal implements IValidacion {
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS result = new ResultadoWS();
		result.setResultado(1);
		result.setMensaje("Subtotal valido.");
		
		// If this check fails, resultado stays 0 but execution continues to the SubTotal rule,
		// whose failure would overwrite the message.
		try {
			CTipoDeComprobante.fromValue(comprobante.getTipoDeComprobante().value());
		} catch(Exception e) {
			result.setResultado(0);
			result.setMensaje("Tipo de Comprobante invalido");
		}
		
		// compareTo ignores scale, so 0, 0.0 and 0.00 all count as zero here, whereas
		// BigDecimal.equals would reject 0.00 against ZERO.
		if(comprobante.getTipoDeComprobante().value().equals("T") && comprobante.getSubTotal().compareTo(BigDecimal.ZERO) != 0) {
			result.setResultado(0);
			result.setMensaje("En Tipo de Comprobante con descripción de “Traslado”, el valor del subtotal debe ser igual a cero.");
			return result;
		}
		return result;
	}

}
