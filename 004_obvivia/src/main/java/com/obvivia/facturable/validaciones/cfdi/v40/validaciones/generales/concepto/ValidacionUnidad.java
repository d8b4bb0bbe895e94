/*
 * Checks that the ClaveUnidad of each concepto exists in the SAT unit catalog, using
 * UnidadSatBLImp.getByClave for the lookup. A clave counts as valid when the lookup returns a unit
 * with a non-empty codigo. Valid claves are remembered so that a repeated clave is looked up only
 * once. The first unknown clave stops the loop and sets resultado 0 with its partida.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.generales.concepto;

import com.obvivia.facturable.admin.blImp.UnidadSatBLImp;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionUnidad implements IValidacion {
 
	private final static Logger log = LoggerFactory.getLogger(ValidacionUnidad.class);

	private static final String C_UNIDAD = "Claves Unidades Concepto inválidas";
 
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO sesion, HashMap<String, Object> hmParametros) {
		ResultadoWS result = new ResultadoWS();
		result.setResultado(1);
		result.setMensaje("Claves Unidades Concepto válidas");
		int numPartida = 1;
		
		UnidadSatBLImp unidadSatBL = new UnidadSatBLImp();
		UnidadTO 	   unidad;
		
		try {
			// Stores claves already found valid, with the same clave as key and value. An invalid
			// clave is never stored because the loop breaks first. For example, the claves H87,
			// H87, E48 cause two lookups.
			HashMap<String, String> unidades = new HashMap<>();
			
			if (comprobanteVO.getConceptos() != null && comprobanteVO.getConceptos().getConcepto() != null) {
				if(comprobanteVO.getConceptos().getConcepto().size() > 0){
					
					for(Comprobante.Conceptos.Concepto concepto:  comprobanteVO.getConceptos().getConcepto()){
						
						if(!unidades.containsKey(concepto.getClaveUnidad()))
						{
							unidad = unidadSatBL.getByClave(concepto.getClaveUnidad());
							
							if(unidad == null || unidad.getCodigo() == null || unidad.getCodigo().length() <= 0 ){				
								result.setResultado(0);
								result.setMensaje(C_UNIDAD + "ClaveUnidad [" + concepto.getClaveUnidad() + "] no existe en el catálogo del SAT en partida " + numPartida);
								break;
							}
													
							unidades.put(concepto.getClaveUnidad(), concepto.getClaveUnidad());	
						}
						
						// Counts every concepto, including those whose clave was already cached,
						// so the number in messages is the concepto's position.
						numPartida++;
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.setResultado(0);
			result.setMensaje("Error al validar Claves Unidades Concepto en Partida: [" + numPartida + "]: " + e.getMessage());
		}
		
		return result;
	}
 
}
