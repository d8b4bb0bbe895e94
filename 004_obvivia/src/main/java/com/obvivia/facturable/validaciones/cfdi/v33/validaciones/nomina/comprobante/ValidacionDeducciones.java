/*
 * Checks each deduction of the payroll complement in turn and returns at the first one that breaks
 * a rule. The rules are a key that matches the pattern, a concept that matches the pattern, a
 * positive amount, and at most one deduction of the incapacity type. A receipt without deductions
 * passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Deducciones se debe validar los siguientes puntos:
 * 
 * 1. Clave y Concepto cumplen con un patrón aplicado.
 * 2. Tipo de deduccion unicamente se registra la deducción "Incapacidades" una vez.
 * 3. Importe de Deducciones no pueden ser 0 o negativos.
 *
 */
public class ValidacionDeducciones extends AbstractValidacionNomina implements IValidacion{
	
	/**
	 * Rules are tested for each deduction in the order key, concept, sign, zero, then duplicate
	 * incapacity. The message therefore reports only the first rule broken by the first bad
	 * deduction.
	 */
	@Override
	public ResultadoWS validar(Comprobante comprobante,
			DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Deducciones v\u00e1lidas");
		// Set on the first incapacity-type deduction seen and never reset, so it tracks the whole
		// list rather than a single entry.
		boolean incapacidadPresente = false;
		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if (complementoNomina != null && complementoNomina.getDeducciones() != null &&
				complementoNomina.getDeducciones().getDeduccion() != null &&
				complementoNomina.getDeducciones().getDeduccion().size() > 0){
			for(Nomina.Deducciones.Deduccion deduccion : complementoNomina.getDeducciones().getDeduccion()){
				// The message quotes the expected pattern from the same validator, so the caller
				// sees what the key must match.
				if (!PatternValidator.validaClave(deduccion.getClave())){					
					resultado.setResultado(0);
					resultado.setMensaje("La clave (" + deduccion.getClave() + ") de la deducci\u00f3n "
							+ deduccion.getConcepto() + " es inv\u00e1lida. Se debe cumplir con el patr\u00f3n: "
							+ PatternValidator.CLAVE_DEFAULT);
					return resultado;				
				}
		    	if (!PatternValidator.validaConcepto(deduccion.getConcepto())){
		    		resultado.setResultado(0);
					resultado.setMensaje("La deducci\u00f3n con concepto (" + deduccion.getConcepto()
							+ ") es inv\u00e1lida. Se debe cumplir con el patr\u00f3n: "
							+ PatternValidator.CONCEPTO_DEFAULT);
					return resultado;
		    	}
		    	// ZERO.compareTo(importe) is 1 when the amount is below zero. For example, -5
		    	// fails here, while 0 falls through to the next test.
		    	if (BigDecimal.ZERO.compareTo(deduccion.getImporte()) == 1){
		    		resultado.setResultado(0);
					resultado.setMensaje("El importe (" + deduccion.getImporte()
							+ ") de la deducci\u00f3n con concepto (" + deduccion.getConcepto()
							+ ") no puede ser negativo");
					return resultado;
		    	}
		    	// Together with the test above, this lets only amounts strictly greater than zero
		    	// get past, such as 0.01.
		    	if (BigDecimal.ZERO.compareTo(deduccion.getImporte()) == 0){
		    		resultado.setResultado(0);
					resultado.setMensaje("El importe (" + deduccion.getImporte()
							+ ") de la deducci\u00f3n con concepto (" + deduccion.getConcepto() + ") no puede ser cero");
					return resultado;
		    	}	    		    		
				// Compares the type against the key of an incapacity constant in scope from the
				// parent types. For example, a list whose second and fourth deductions are both of
				// that type fails at the fourth.
				if (DEDUCCION_INCAPACIDAD.getClave().equals(deduccion.getTipoDeduccion())){
					if (!incapacidadPresente){
						incapacidadPresente = true;
					} else {
						resultado.setResultado(0);
						resultado.setMensaje("La deducci\u00f3n " + DEDUCCION_INCAPACIDAD.print()
								+ " solo debe estar registrada una vez");
						return resultado;
					}
				}
			}
		}
		return resultado;
	}



}
