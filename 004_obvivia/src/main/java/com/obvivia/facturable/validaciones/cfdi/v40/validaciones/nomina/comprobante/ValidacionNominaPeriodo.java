/*
 * Rejects a payroll request when a CFD already exists for the same asegurado and periodo, looking
 * it up through Cfdi33NominaBLImp with the given session.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.comprobante;

import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33NominaBLImp;
import com.obvivia.facturable.io.RequestValidacionNomina;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacionNomina;

public class ValidacionNominaPeriodo extends AbstractValidacion implements IValidacionNomina {

	@Override
	public ResultadoWS validar(RequestValidacionNomina comprobanteVO, DBSessionTO session) {		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Nómina Empleado en el mismo periodo inexistente");
		
		// Both ids must be positive. Otherwise no lookup is made and the request passes with
		// result 1.
		if(comprobanteVO.getIdAsegurado()>0 && comprobanteVO.getIdPeriodo()>0){
			Cfdi33NominaBLImp nomina33BL = new Cfdi33NominaBLImp();
			
			Integer idCfd = nomina33BL.getIdCfdByIdAseguradoAndIdPeriodo(comprobanteVO.getIdAsegurado(), comprobanteVO.getIdPeriodo(), session);
			
			// Any non-zero id counts as an existing payroll; zero means none was found.
			if(idCfd!= 0){
				resultado.setResultado(0);
				resultado.setMensaje("Nómina Existente para el empleado en el periodo");
			}
			
		}
		
		return resultado;
	}

}
