/*
 * Accepts a Pagos comprobante only when the receptor's UsoCFDI maps to a known CUsoCFDI and equals
 * CP_01. An unknown or missing use gives result 0 with a specific message. A failure outside that
 * first step is reported with the exception text.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v40.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionUsoCfdi implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Receptor Uso de Cfdi Valido.");
		
		try {
			try {
				// The current value is passed back through fromValue as a round-trip check. A null
				// receptor or UsoCFDI also throws here and is reported as an invalid use, not as
				// an error.
				CUsoCFDI.fromValue(comprobanteVO.getReceptor().getUsoCFDI().value());
			} catch(Exception e) {
				resultado.setResultado(0);
				resultado.setMensaje("Receptor Uso de Cfdi invalido.");
				return resultado;
			}
			
			// Any known use other than CP_01, such as G03, is rejected for this comprobante type.
			if(!comprobanteVO.getReceptor().getUsoCFDI().equals(CUsoCFDI.CP_01)) {
				resultado.setResultado(0);
				resultado.setMensaje("Receptor Uso de Cfdi invalido para comprobante de Pagos.");
				return resultado;
			} 
		} catch(Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar UsoCfd receptor. " + e.getMessage());
		}
		
		return resultado;
	}
	
}
