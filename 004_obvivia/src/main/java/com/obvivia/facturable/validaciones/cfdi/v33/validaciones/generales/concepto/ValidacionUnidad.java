/*
 * Checks that every concepto's ClaveUnidad exists in the SAT unit catalog through
 * UnidadSatBLImp.getByClave, stopping at the first unknown key. The result starts as 1 and becomes
 * 0, with the key and 1-based partida number, on failure or exception.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.concepto;

import com.obvivia.facturable.admin.blImp.UnidadSatBLImp;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionUnidad implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger(ValidacionUnidad.class);
	private static final String C_UNIDAD = "Claves Unidades Concepto inválidas";


	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {

		ResultadoWS resultado=new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Claves Unidades Concepto válidas");
		int numPartida=1;
		UnidadSatBLImp unidadSatBL=new UnidadSatBLImp();
		try{
			// Holds keys already found valid, so a ClaveUnidad repeated across conceptos queries
			// the catalog once; three conceptos with the same key cause one lookup. Only valid
			// keys are stored, since an invalid one ends the method.
			HashMap<String, String> unidades = new HashMap<String, String>();
			UnidadTO unidad=null;
			if(comprobanteVO.getConceptos()!=null&&comprobanteVO.getConceptos().getConcepto()!=null&&comprobanteVO.getConceptos().getConcepto().size()>0){
				for(Comprobante.Conceptos.Concepto concepto:comprobanteVO.getConceptos().getConcepto()){
					if(!unidades.containsKey(concepto.getClaveUnidad())) {
						unidad=unidadSatBL.getByClave(concepto.getClaveUnidad());
						// A key counts as existing only when the lookup returns a unit with a
						// non-empty codigo. A null unit or an empty codigo is reported as missing
						// from the catalog.
						if(unidad!=null&&unidad.getCodigo()!=null&&unidad.getCodigo().length()>0) {
							unidades.put(concepto.getClaveUnidad(), concepto.getClaveUnidad());
						}else{
							resultado.setResultado(0);
							resultado.setMensaje(C_UNIDAD+"ClaveUnidad ["+concepto.getClaveUnidad()+"] no existe en el catálogo del SAT en partida "+numPartida);
							return resultado;
						}
					}
					// Incremented for every concepto, including ones whose key was already cached,
					// so the partida number always matches the concepto's position.
					numPartida++;
				}
		 }
		}catch (Exception e) {
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Claves Unidades Concepto en Partida: ["+numPartida+"]: " + e.getMessage());
		}
		return resultado;
	}

}
