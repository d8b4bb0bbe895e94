/*
 * Validates the JubilacionPensionRetiro node of the Nómina complement attached to a comprobante.
 * The validar method gets the complement through ComplementoHelper and walks its percepciones. For
 * each percepcion whose tipoPercepcion matches either JUB_PEN clave, it requires the shared
 * JubilacionPensionRetiro node and checks the totals that apply to that clave. The result starts
 * as 1 with a success message and becomes 0 with a specific message at the first failed check,
 * which returns at once.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionJubilacionPensionRetiro extends AbstractValidacionNomina  implements IValidacion{
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		// The result fields are set up front, so each early exit below only has to overwrite them.
		// The result is returned untouched when there is no complement, no percepciones, or no
		// percepcion with a JUB_PEN clave.
		resultado.setResultado(1);
		resultado.setMensaje("JubilacionPensionRetiro válido");
		
		ComplementoHelper helper = new ComplementoHelper();
		
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
		
		if(complementoNomina != null && complementoNomina.getPercepciones()!=null && complementoNomina.getPercepciones().getPercepcion() != null && complementoNomina.getPercepciones().getPercepcion().size() > 0){
			
			for(Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()){
				// The clave constant is on the left of equals, so a null tipoPercepcion simply
				// fails to match instead of throwing.
				if(AbstractValidacionNomina.ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(percepcion.getTipoPercepcion()) ||
						AbstractValidacionNomina.ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(percepcion.getTipoPercepcion())){
					
					// Percepciones holds only one JubilacionPensionRetiro node, so every matching
					// percepcion is checked against the same node. The concepto in the message
					// only tells which percepcion triggered the failure.
					if(complementoNomina.getPercepciones().getJubilacionPensionRetiro() == null){
						resultado.setResultado(0);
						resultado.setMensaje("El nodo 'JubilacionPensionRetiro' es requerido para la percepcion con concepto ("+percepcion.getConcepto() + ") ");
						return resultado;
					}
					if(AbstractValidacionNomina.ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(percepcion.getTipoPercepcion())){
						// Null and any value numerically equal to zero are rejected. Because
						// compareTo ignores scale, 0.00 fails just like 0, while a non-zero value
						// of either sign passes.
						if(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getTotalUnaExhibicion() == null || BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getTotalUnaExhibicion()) == 0){
							resultado.setResultado(0);
							resultado.setMensaje("El campo 'totalUnaExhibicion' de la percepcion con concepto ("+percepcion.getConcepto() + ") no puede ser cero ");
							return resultado;
						}
					}else if(AbstractValidacionNomina.ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(percepcion.getTipoPercepcion())){
						if(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getTotalParcialidad() == null || BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getTotalParcialidad()) == 0){
							resultado.setResultado(0);
							resultado.setMensaje("El campo 'totalParcialidad' de la percepcion con concepto ("+percepcion.getConcepto() + ") no puede ser cero ");
							return resultado;
						}
						
						// A parcialidad payment also needs montoDiario. It is checked after
						// totalParcialidad, so when both are zero the message names
						// totalParcialidad.
						if(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getMontoDiario() == null || BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getMontoDiario()) == 0){
							resultado.setResultado(0);
							resultado.setMensaje("El campo 'montoDiario' de la percepcion con concepto ("+percepcion.getConcepto() + ") no puede ser cero ");
							return resultado;
						}
					}
					// Applied to both claves, after the checks that are specific to each clave.
					if(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getIngresoAcumulable() == null || BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getJubilacionPensionRetiro().getIngresoAcumulable()) == 0){
						resultado.setResultado(0);
						resultado.setMensaje("El campo 'ingresoAcumulable' de la percepcion con concepto ("+percepcion.getConcepto() + ") no puede ser cero ");
						return resultado;
					}
				}
			}
		}
		
		return resultado;
	}

}
