/*
 * Guards against a second payroll receipt for the same employee and period by asking
 * Cfdi33NominaBLImp for the id of an existing receipt tied to the request's IdAsegurado and
 * IdPeriodo.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33NominaBLImp;
import com.obvivia.facturable.io.RequestValidacionNomina;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacionNomina;

public class ValidacionNominaPeriodo extends AbstractValidacion implements IValidacionNomina {

	@Override
	public ResultadoWS validar(RequestValidacionNomina comprobanteVO, DBSessionTO session) {
		//Verifica que no exista ya una nomina del empleado en el mismo periodo
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1); 
		resultado.setMensaje("Nómina Empleado en el mismo periodo inexistente");

		// The lookup runs only when both ids are positive; a zero or negative id skips it, and the
		// request passes.
		if(comprobanteVO.getIdAsegurado() > 0 && comprobanteVO.getIdPeriodo() > 0){
			Cfdi33NominaBLImp nomina33BL = new Cfdi33NominaBLImp();
			Integer idCfd = nomina33BL.getIdCfdByIdAseguradoAndIdPeriodo( comprobanteVO.getIdAsegurado(),comprobanteVO.getIdPeriodo(), session);
			
			// Any non-zero id returned means a receipt already exists; 0 means none was found.
			if(idCfd != 0){
				resultado.setResultado(0); 
				resultado.setMensaje("Nómina Existente para el empleado en el periodo");
			}
		}
		return resultado;
	}

}
