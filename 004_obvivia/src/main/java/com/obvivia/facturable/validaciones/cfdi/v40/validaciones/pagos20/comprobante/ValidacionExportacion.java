package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.pagos20.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 *
 * ValidacionExportacion
 *     Description: Valida tipo de exportacion que cumpla con las reglas del CFDI para complemento de pago 2.0.
 * 
 */

public class ValidacionExportacion	implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Exportacion Valida.");
		// fromString is called on the raw value, and a null here reaches equals below.
		if (Exportacion.fromString(comprobanteVO.getExportacion()) == null ) {
			resultado.setResultado(0);
			resultado.setMensaje("Exportacion invalida");
		}
		// This check runs even after the one above fails, so its message replaces the earlier one;
		// a null exportacion is reported as invalid here.
		if (!Exportacion.NO_APLICA.getClave().equals(comprobanteVO.getExportacion())) {
			resultado.setResultado(0);
			resultado.setMensaje("Exportacion invalida debe ser 01/No aplica para comprobantes P."); 
		}
		return resultado;
	}
}
