/*
 * Checks the receptor's Uso CFDI: for a comprobante of type "T" the value must equal
 * CUsoCFDI.P_01, otherwise the result is rejected with that rule's message. Before that, the tipo
 * de comprobante code is looked up in the v33 CTipoDeComprobante catalog.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * 
 * Valida el Uso de CFDI del receptor
 * 
 * 
 */
public class ValidacionUsoCfdi implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Receptor Uso de Cfdi Valido.");
		try {
			// fromValue is called only for the exception it throws on a code outside the catalog;
			// its return value is discarded.
			CTipoDeComprobante.fromValue(comprobante.getTipoDeComprobante().value());
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje("Tipo de Comprobante invalido");
		}
		//En Tipo de Comprobante con descripción de “Traslado” el valor del Uso CFDI debe P_01 con descripcion “Por definir”.
		if(comprobante.getTipoDeComprobante().value().equals("T") && !comprobante.getReceptor().getUsoCFDI().value().equals(CUsoCFDI.P_01.value())) {
			resultado.setResultado(0);
			resultado.setMensaje("En Tipo de Comprobante con descripción de “Traslado” el valor del Uso CFDI debe P_01 con descripcion “Por definir”.");
			return resultado;						
		}		
		return resultado;
	}

}
