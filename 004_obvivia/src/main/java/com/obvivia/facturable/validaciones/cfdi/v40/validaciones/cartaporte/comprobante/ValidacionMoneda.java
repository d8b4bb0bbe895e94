/*
 * Checks Moneda against TipoDeComprobante: a Traslado ("T") must use MXN and an Ingreso ("I") must
 * not use XXX, while every other type passes whatever its Moneda.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionMoneda implements IValidacion {
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS result = new ResultadoWS();
		result.setResultado(1);
		result.setMensaje("Moneda valida.");
		
		// A failure here sets resultado 0 but does not return, so the Moneda checks below still
		// run and, if one fails, replace this message.
		try {
			CTipoDeComprobante.fromValue(comprobante.getTipoDeComprobante().value());
		} catch(Exception e) {
			result.setResultado(0);
			result.setMensaje("Tipo de Comprobante invalido");
		}
		
		// Moneda is compared against the CMoneda.MXN and CMoneda.XXX constants with equals.
		if(comprobante.getTipoDeComprobante().value().equals("T") && !comprobante.getMoneda().equals(CMoneda.MXN)) {
			result.setResultado(0);
			result.setMensaje("En Tipo de Comprobante con descripción de “Traslado”, el valor de Moneda debe ser igual a MXN.");
			return result;
		} else if(comprobante.getTipoDeComprobante().value().equals("I") && comprobante.getMoneda().equals(CMoneda.XXX)) {
			result.setResultado(0);
			result.setMensaje("En Tipo de Comprobante con descripción de “Ingreso”, el valor de Moneda debe ser diferente a XXX.");
			return result;
		}
		return result;
	}

}
