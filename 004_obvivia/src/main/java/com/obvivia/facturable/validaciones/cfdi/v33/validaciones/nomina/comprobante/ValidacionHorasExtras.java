/*
 * Requires overtime detail when the payroll complement carries an overtime perception; a receipt
 * without a complement or without perceptions passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Horas extras se realiza la validación de:
 * 
 * 1. Se requiere al menos un nodo de horas extras cuando la percepción de horas extra esta registrada.
 *
 */
public class ValidacionHorasExtras extends AbstractValidacionNomina implements IValidacion{

	/**
	 * The loop looks only at the first perception whose type matches the overtime key and returns
	 * from there, whether or not that perception has details. Later perceptions are never
	 * examined.
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante,
			DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Horas extras v\u00e1lidas");
		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if (complementoNomina != null && complementoNomina.getPercepciones() != null && 
				complementoNomina.getPercepciones().getPercepcion() != null &&
				complementoNomina.getPercepciones().getPercepcion().size() > 0){
			for(Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()){
				// The overtime key comes from a constant in scope from the parent types;
				// perceptions of other types are skipped.
				if (PERCEPCION_HORAS_EXTRA.getClave().equals(percepcion.getTipoPercepcion())){
					// A null list and an empty list both count as missing detail; one or more
					// overtime nodes make the receipt pass.
					if (percepcion.getHorasExtra() != null && percepcion.getHorasExtra().size() > 0){
						return resultado;
					} else {
						resultado.setResultado(0);
						resultado.setMensaje("Los datos de Horas Extra son requeridos cuando se tiene registrada la percepci\u00f3n "
								+ PERCEPCION_HORAS_EXTRA.print());
						return resultado;
					}
				}
			}
		}
		return resultado;
	}



}
