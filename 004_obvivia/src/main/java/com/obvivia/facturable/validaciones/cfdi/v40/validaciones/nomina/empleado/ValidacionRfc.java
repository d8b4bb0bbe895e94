/*
 * Checks the CFDI 4.0 receptor RFC as the employee RFC of a payroll voucher. It returns a
 * ResultadoWS with resultado 1 and a success message, or with 0 and the first failure found: a
 * missing RFC, a persona moral RFC, or an RFC rejected by PatternValidator.validaRFC.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado;

import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Valida RFC de persona fisica
 */
public class ValidacionRfc extends AbstractValidacionNomina implements IValidacion{
	
	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO session,HashMap<String, Object> parametros ){
		ResultadoWS resultado	= new ResultadoWS();
		// The result starts as a pass. Each failing branch overwrites resultado and mensaje and
		// returns at once, so only one error is ever reported.
		resultado.setResultado(1);
		resultado.setMensaje("RFC del empleado válido");
		//Valida que el RFC sea valido
		if( comprobante.getReceptor().getRfc() != null && comprobante.getReceptor().getRfc().length() > 0 ){
			//El RFC debe ser de persona fisica
			if( RFCUtil.isPersonaMoral(comprobante.getReceptor().getRfc())){
				resultado.setResultado(0);
				resultado.setMensaje("El rfc del empleado" + comprobante.getReceptor().getRfc() + " debe ser de persona física");
				return resultado;
			}
			if( !PatternValidator.validaRFC(comprobante.getReceptor().getRfc(), true )){
				resultado.setResultado(0);
				resultado.setMensaje("El RFC (" + comprobante.getReceptor().getRfc() + ") del empleado es inválido. Debe cumplirse con el patrón: " + PatternValidator.RFC_PERSONA_FISICA);
				return resultado;
			}
		}else{
			resultado.setResultado(0);
			resultado.setMensaje("El RFC del empleado es requerido.");
			return resultado;
		}
		return resultado;
	}
}
