/*
 * Checks the employee's payment periodicity in the payroll receptor. A null or empty
 * periodicidadPago fails as required. Otherwise it fails only when it equals the clave of
 * OTRA_PERIODICIDAD, a constant inherited from AbstractValidacionNomina, and the payroll type is
 * CTipoNomina.O. Without a payroll complement the result stays valid.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.nomina.empleado;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.CTipoNomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacionNomina;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionPeriodicidad extends AbstractValidacionNomina implements IValidacion{

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Periodicidad de empleado válida");
		
		ComplementoHelper helper = new ComplementoHelper();
		Nomina complementoNomina = (Nomina)helper.getComplemento(comprobante, Complemento.NOMINA, true);
		if(complementoNomina != null){
			if(complementoNomina.getReceptor().getPeriodicidadPago() != null && complementoNomina.getReceptor().getPeriodicidadPago().length() > 0){
				// Both conditions must hold. The OTRA_PERIODICIDAD clave with any payroll type
				// other than O passes, as does any other periodicity with type O.
				if(complementoNomina.getReceptor().getPeriodicidadPago().equals(OTRA_PERIODICIDAD.getClave()) && complementoNomina.getTipoNomina().equals(CTipoNomina.O)){
					resultado.setResultado(0);
					// print() of the constant supplies the text shown for the rejected
					// periodicity.
					resultado.setMensaje("Si la nómina es Ordinaria, la periodicidad del empleado no puede ser "+OTRA_PERIODICIDAD.print());
					return resultado;
				}
			} else {
				resultado.setResultado(0);
				resultado.setMensaje("La periodicidad del empleado es requerida");
				return resultado;
			}
		}
		return resultado;
	}

}
