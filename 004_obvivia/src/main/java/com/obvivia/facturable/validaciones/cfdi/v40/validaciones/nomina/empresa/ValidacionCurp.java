/*
 * Requires and pattern-checks the employer CURP in the Nomina complement when
 * RFCUtil.isPersonaFisica recognizes the CFDI 4.0 issuer RFC. For other issuers, or when there is
 * no Nomina complement, it returns the pass result.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empresa;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionCurp extends AbstractValidacionNomina implements IValidacion {

	@Override
	public ResultadoWS validar( Comprobante comprobante, DBSessionTO session,HashMap<String, Object> parametros ){
		ResultadoWS resultado	= new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("CURP de la empresa válida");
		ComplementoHelper helper=new ComplementoHelper();
		Nomina complementoNomina=(Nomina) helper.getComplemento(comprobante, Complemento.NOMINA, true );
		// Both conditions must hold before any CURP rule applies, so an employer whose RFC is not
		// recognized as persona fisica never needs a CURP here.
		if( complementoNomina != null && RFCUtil.isPersonaFisica(comprobante.getEmisor().getRfc()) ){
			//La CURP del emisor es requerida
			if( complementoNomina.getEmisor() == null || complementoNomina.getEmisor().getCurp() == null || complementoNomina.getEmisor().getCurp().length() <= 0 ){
				resultado.setResultado(0);
				resultado.setMensaje("La CURP del empleador es requerida");
				return resultado;
				
			}
			//Valida que la CURP sea valida
			if( RFCUtil.isPersonaFisica(comprobante.getEmisor().getRfc()) && !PatternValidator.validaCURP( complementoNomina.getEmisor().getCurp() ) ){
				resultado.setResultado(0);
				resultado.setMensaje("La CURP (" + complementoNomina.getEmisor().getCurp() + ") del empleador es inválida. Debe cumplirse con el patrón " + PatternValidator.CURP );
				return resultado;
			}
		}
		return resultado;
	}
}
