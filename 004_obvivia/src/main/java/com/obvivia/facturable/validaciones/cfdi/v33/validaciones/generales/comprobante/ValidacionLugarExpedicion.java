/*
 * Checks that LugarExpedicion is present and exists in the postal code catalog, queried through
 * CodigoPostalBLImp with the session. It returns 1 when valid and 0 with a message otherwise.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionLugarExpedicion extends AbstractValidacion implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger(ValidacionLugarExpedicion.class);
	private final String L_EXP = "Lugar de Expedición inválido: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobante,DBSessionTO session, HashMap<String, Object> parametros){
		ResultadoWS resultado = new ResultadoWS();
		
		resultado.setResultado(1);
		resultado.setMensaje("Comprobante.LugarExpedicion válido");
		
		// Null and empty values are rejected before any database lookup.
		if(comprobante.getLugarExpedicion() == null || comprobante.getLugarExpedicion().isEmpty()){
			resultado.setResultado(0);
			resultado.setMensaje("Comprobante.LugarExpedicion inválido: El atributo es requerido");
		}
		else{			
			try{
				
				CodigoPostalBLImp codigoBL = new CodigoPostalBLImp();
				
				// A false answer means the code is not in the catalog. Any exception from the
				// lookup is logged and reported as an invalid result with its message instead of
				// propagating.
				Boolean valido = codigoBL.existeCodigoPostal(comprobante.getLugarExpedicion(), session);
				
				if(!valido){
					resultado.setResultado(0);
					resultado.setMensaje(L_EXP+"No existe en el catálogo del SAT");
				}
				
			}
			catch(Exception e){
				log.error(e.getMessage(), e);

				resultado.setResultado(0);
				resultado.setMensaje("Comprobante.LugarExpedicion inválido: "+e.getMessage());
			}
		}
		
		return resultado;
	}
}
