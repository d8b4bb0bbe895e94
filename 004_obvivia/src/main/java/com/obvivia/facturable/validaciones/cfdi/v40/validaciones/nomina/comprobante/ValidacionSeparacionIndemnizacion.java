/*
 * Validates the SeparacionIndemnizacion node of the Nómina complement. Each percepcion whose
 * tipoPercepcion is PRIMA_ANTIGUEDAD, PAGO_SEPARACION or INDEMNIZACION is checked against the
 * shared node. The node must exist, four of its amounts must be non-zero, and its years of service
 * must not exceed MAX_ANIOS_SERVICIO. The result starts at 1, and the first failed check sets it
 * to 0 with a message and returns. Without a complement or percepciones, the method returns the
 * success result.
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

public class ValidacionSeparacionIndemnizacion extends AbstractValidacionNomina  implements IValidacion{
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("SeperacionIndemnizacion válido");
		
		ComplementoHelper helper = new ComplementoHelper();
		
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
		
		if(complementoNomina != null && complementoNomina.getPercepciones()!=null && complementoNomina.getPercepciones().getPercepcion() != null && complementoNomina.getPercepciones().getPercepcion().size() > 0){
			
			for(Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()){
				if(AbstractValidacionNomina.ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave().equals(percepcion.getTipoPercepcion()) ||
						AbstractValidacionNomina.ClaveTipoPercepcion.PAGO_SEPARACION.getClave().equals(percepcion.getTipoPercepcion()) ||
						AbstractValidacionNomina.ClaveTipoPercepcion.INDEMNIZACION.getClave().equals(percepcion.getTipoPercepcion()) ) {
					
					// Percepciones holds a single SeparacionIndemnizacion node, so every matching
					// percepcion is checked against the same values. The concepto in each message
					// only names the percepcion that triggered the failure.
					if(complementoNomina.getPercepciones().getSeparacionIndemnizacion() == null){
						resultado.setResultado(0);
						resultado.setMensaje("El nodo 'SeparacionIndemnizacion' es requerido para la percepcion con concepto ("+percepcion.getConcepto() + ")");
						return resultado;
					}
					// Zero is tested with compareTo, so scale does not matter: 0.00 is rejected
					// like 0, while any non-zero amount, including a negative one, passes.
					if(BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getSeparacionIndemnizacion().getTotalPagado()) == 0) {
						resultado.setResultado(0);
						resultado.setMensaje("El campo 'totalPagado' de la percepcion con concepto ("+percepcion.getConcepto() + ") no puede ser cero ");
						return resultado;
					}
					
					// This is checked after totalPagado. When several amounts are zero, the
					// message names the first one in the order totalPagado, ultimoSueldoMensOrd,
					// ingresoAcumulable, ingresoNoAcumulable.
					if(BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getSeparacionIndemnizacion().getUltimoSueldoMensOrd()) == 0){
						resultado.setResultado(0);
						resultado.setMensaje("El campo 'ultimoSueldoMensOrd' de la percepcion con concepto ("+percepcion.getConcepto() + ") no puede ser cero ");
						return resultado;
					}
					
					if(BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getSeparacionIndemnizacion().getIngresoAcumulable()) == 0){
						resultado.setResultado(0);
						resultado.setMensaje("El campo 'ingresoAcumulable' de la percepcion con concepto ("+percepcion.getConcepto() + ") no puede ser cero ");
						return resultado;
					}
					
					if(BigDecimal.ZERO.compareTo(complementoNomina.getPercepciones().getSeparacionIndemnizacion().getIngresoNoAcumulable()) == 0){
						resultado.setResultado(0);
						resultado.setMensaje("El campo 'ingresoNoAcumulable' de la percepcion con concepto ("+percepcion.getConcepto() + ") no puede ser cero ");
						return resultado;
					}
					
					// MAX_ANIOS_SERVICIO is inherited from AbstractValidacionNomina. The strict
					// greater-than means a value equal to the maximum passes.
					if(complementoNomina.getPercepciones().getSeparacionIndemnizacion().getNumAniosServicio() > MAX_ANIOS_SERVICIO){
						resultado.setResultado(0);
						resultado.setMensaje("El campo 'numAñosServicio' de la percepcion con concepto ("+percepcion.getConcepto() + ") no puede ser mayor a "+MAX_ANIOS_SERVICIO);
						return resultado;
					}
				}
			}	
		}
		
		return resultado;
	}

}
