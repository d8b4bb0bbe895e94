/*
 * Validates the OtrosPagos of the Nómina complement: the clave and concepto of each OtroPago must
 * match the PatternValidator patterns. Three local flags then drive a rule that ties the sueldo
 * régimen to the subsidy and other otros pagos claves. A missing complement or an empty OtrosPagos
 * list passes. The first failure sets the result to 0 with a message and returns, and any
 * exception thrown along the way becomes a failure result instead of propagating.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionOtrosPagos extends AbstractValidacionNomina  implements IValidacion{
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Otros pagos válidos");
		
		Boolean tieneSueldos 		= false; // Si el cfd tiene percepciones del tipo 02
		Boolean tieneSubsidio 		= false; // Si el cfd tiene otros pagos del tipo 002
		Boolean tieneOtros 			= false; // Si el cfd tiene otros pagos del tipo 007 o 008
		
		try {
			ComplementoHelper helper = new ComplementoHelper();
			
			Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
			
			// Returning here keeps the default success result.
			if(complementoNomina == null ) {
				return resultado;
			}
			
			if(complementoNomina != null && complementoNomina.getOtrosPagos()!=null && 
					complementoNomina.getOtrosPagos().getOtroPago()!=null && complementoNomina.getOtrosPagos().getOtroPago().size()>0){
				// The clave is checked before the concepto, so an entry that is wrong in both
				// reports only the clave. The loop stops at the first bad entry.
				for(com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina.OtrosPagos.OtroPago otroPago: complementoNomina.getOtrosPagos().getOtroPago()){
					
					//Validacion de clave
					if(!PatternValidator.validaClave(otroPago.getClave())){
						resultado.setResultado(0);
						resultado.setMensaje("La clave ("+otroPago.getClave()+") del 'otroPago' " + otroPago.getConcepto() + " es inválida. Se debe cumplir con el patrón: " + PatternValidator.CLAVE_DEFAULT);
						return resultado;
					}
					
					//Validacion concepto
					if(!PatternValidator.validaConcepto(otroPago.getConcepto())){
						resultado.setResultado(0);
						resultado.setMensaje("El 'otroPago' con concepto ("+otroPago.getConcepto()+") es inválida. Se debe cumplir con el patrón: "+PatternValidator.CONCEPTO_DEFAULT);
						return resultado;
					}
					
				}
			}
							
			// When tieneSueldos is set, at least one of tieneSubsidio or tieneOtros must also be
			// set.
			if(tieneSueldos){
				if(!(tieneSubsidio || tieneOtros)){
					 resultado.setResultado(0);
					 resultado.setMensaje("Otro Pago con clave "+ OTRO_PAGO_SUBSIDIO_AL_EMPLEO.getClave()  +" o clave "+ OTRO_PAGO_ISR_AJUSTADO_POR_SUBSIDIO.getClave() +" o "+ OTRO_PAGO_SUBSIDIO_EFECTIVAMENTE_ENTREGADO.getClave() +" requeridos para régimen "+ REGIMEN_SUELDO.getValor() +".  ");
					 return resultado; 
				}				
			}else{
				
				// When sueldos are absent, neither the subsidy flag nor the flag for the other
				// otros pagos may be set.
				if(tieneSubsidio || tieneOtros){
					 resultado.setResultado(0);
					 resultado.setMensaje("Otro Pago con clave "+ OTRO_PAGO_SUBSIDIO_AL_EMPLEO.getClave()  +" o clave "+ OTRO_PAGO_ISR_AJUSTADO_POR_SUBSIDIO.getClave() +" o "+ OTRO_PAGO_SUBSIDIO_EFECTIVAMENTE_ENTREGADO.getClave() +" solo pueden usarse con régimen "+ REGIMEN_SUELDO.getValor() +".  ");
					 // This second setMensaje replaces the one just above, so the caller receives
					 // this fixed text with the claves written out literally.
					 resultado.setMensaje("Otro Pago con clave 002 o clave 007 o 008 solo pueden usarse en régimen de "+REGIMEN_SUELDO.getValor()+".  ");
					 return resultado; 
				}
			}
						
		} catch (Exception e) {
			// Any exception from getting the complement or from the pattern checks lands here. Its
			// message is appended to the failure text, and the exception itself is not rethrown.
			resultado.setResultado(0);
			resultado.setMensaje("Error al otros pagos: " + e.getMessage());
			return resultado;
		}
		
		return resultado;
	}

}
