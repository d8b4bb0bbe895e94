/*
 * Validates each percepcion of the Nómina complement in a fixed order. The checks are: the clave
 * and concepto patterns, a non-zero sum of gravado plus exento, agreement between the
 * tipoPercepcion and the TipoNomina of the nómina, and at most one incapacity subsidy. The checks
 * run one percepcion at a time. The first failure sets the result to 0 with its message and
 * returns, so later percepciones are not inspected. A missing complement or an empty percepcion
 * list passes with result 1.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.CTipoNomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.nomina.enums.TipoPercepcionNomina;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

public class ValidacionPercepciones extends AbstractValidacionNomina  implements IValidacion{
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Percepciones válidas");
		
		// Local to one call. It records whether an incapacity subsidy percepcion has already been
		// seen, so that a second one can be rejected.
		boolean incapacidadPresente 				= false;			
		
		ComplementoHelper helper = new ComplementoHelper();
		
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
		
		if(complementoNomina != null && complementoNomina.getPercepciones()!=null && complementoNomina.getPercepciones().getPercepcion() != null && complementoNomina.getPercepciones().getPercepcion().size() > 0){
			
			for(Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()){
				
				//Validacion de clave
				if(!PatternValidator.validaClave(percepcion.getClave())){
					// The message quotes PatternValidator.CLAVE_DEFAULT, so the caller sees which
					// pattern was expected.
					resultado.setResultado(0);
					resultado.setMensaje("La clave ("+percepcion.getClave()+") de la percepción " + percepcion.getConcepto() + " es inválida. Se debe cumplir con el patrón: " + PatternValidator.CLAVE_DEFAULT);
					return resultado;
				}
				
				//Validacion concepto
				if(!PatternValidator.validaConcepto(percepcion.getConcepto())){
					resultado.setResultado(0);
					resultado.setMensaje("La percepción con concepto ("+percepcion.getConcepto()+") es inválida. Se debe cumplir con el patrón: "+PatternValidator.CONCEPTO_DEFAULT);
					return resultado;
				}
				
				//Validacion importe gravado + importe exento
				if(BigDecimal.ZERO.compareTo(percepcion.getImporteGravado().add(percepcion.getImporteExento())) == 0) {
					// Only a sum numerically equal to zero is rejected. For example, gravado 0.00
					// and exento 0 fail, while 100 and 50 pass with a sum of 150.
					resultado.setResultado(0);
					resultado.setMensaje("La sumatoria de los importes gravado y exento de la percepción con concepto ("+percepcion.getConcepto() + ") debe ser mayor a 0");
					return resultado;
				}
				
				// Si el atributo TipoNomina sea igual a “E” (Extraordinario) no pueda asignarse ninguna de las claves de tipo percepción de tipo ordinario
				if(complementoNomina.getTipoNomina().equals(CTipoNomina.E) && !esTipoPercepcion(TipoPercepcionNomina.PERCEPCION_EXTRAORDINARIA, percepcion.getTipoPercepcion(), session )){
					// For TipoNomina E, esTipoPercepcion must classify the tipo of the percepcion
					// as PERCEPCION_EXTRAORDINARIA. That method is inherited from
					// AbstractValidacionNomina and receives the session.
					resultado.setResultado(0);
					resultado.setMensaje("El tipo de percepción "+percepcion.getTipoPercepcion()+" no está permitido para la Nomina Extraordinaria");
					
					return resultado;
				}
				
				// Si el atributo TipoNomina sea igual a “O” (Ordinario) no puedan asignarse ninguna de las claves de tipo percepción de tipo extraordinario.
				if(complementoNomina.getTipoNomina().equals(CTipoNomina.O) && !esTipoPercepcion(TipoPercepcionNomina.PERCEPCION_ORDINARIA, percepcion.getTipoPercepcion(), session )){
					// This is the mirror rule for TipoNomina O. Any other TipoNomina value skips
					// both classification checks.
					resultado.setResultado(0);
					resultado.setMensaje("El tipo de percepción "+percepcion.getTipoPercepcion()+" no está permitido para la Nómina Ordinaria");	
					return resultado;
				}
				
				//Validacion subsidio incapacidades
				if(PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.getClave().equals(percepcion.getTipoPercepcion())){
					// The first incapacity subsidy percepcion only sets the flag. A second one,
					// wherever it appears in the list, fails here.
					if(!incapacidadPresente){						
						incapacidadPresente = true;
					}else{
						resultado.setResultado(0);
						resultado.setMensaje("La percepción "+ PERCEPCION_SUBSIDIO_POR_INCAPACIDAD.print() +" solo debe estar registrada una vez");
						return resultado;
					}
				}
				
			}
		}
		
		return resultado;
	}

}
