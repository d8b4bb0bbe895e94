/*
 * Requires the employee's CURP in the payroll receptor and checks it with
 * PatternValidator.validaCURP. A null or empty CURP fails as required. A non-matching CURP fails
 * with a message quoting both the given value and PatternValidator.CURP. Without a payroll
 * complement the result stays valid.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado;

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

public class ValidacionCurp extends AbstractValidacionNomina implements IValidacion{

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("CURP del empleado válida");
		
		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina)helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if(complementoNomina != null){
			// Null and empty are handled together, so an empty string gets the 'required' message
			// rather than the pattern message.
			if(complementoNomina.getReceptor().getCurp() != null && complementoNomina.getReceptor().getCurp().length() > 0){
				if(!PatternValidator.validaCURP(complementoNomina.getReceptor().getCurp())){
					resultado.setResultado(0);
					// The pattern text is appended so the caller sees which format the CURP was
					// tested against.
					resultado.setMensaje("La CURP ("+complementoNomina.getReceptor().getCurp()+") del empleado es inválida. Debe cumplirse con el patrón "+PatternValidator.CURP);
					return resultado;
				}
			}else{
				resultado.setResultado(0);
				resultado.setMensaje("La CURP del empleado es requerida");
				return resultado;
			}
		}
		return resultado;
	}
}
