/*
 * Requires the employee's place of service. When a payroll complement is present, its receptor
 * must have a non-null claveEntFed; otherwise the result is set to 0 with a 'required' message.
 * Without a payroll complement the result stays 1.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionLugarServicio extends AbstractValidacionNomina implements IValidacion{

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Lugar de servicio válido");
		
		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina)helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if(complementoNomina != null){
			// Only null is rejected. Any non-null claveEntFed passes, since this check does not
			// inspect its content.
			if(complementoNomina.getReceptor().getClaveEntFed() == null){
				resultado.setResultado(0);
				resultado.setMensaje("El lugar de servicio del empleado es requerido");
				return resultado;
			}
		}
		return resultado;
	}

}
