package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.PaqueteConceptoNOMTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.HashMap;

/**
 * Relation between packages and concepts; the map returned per package is keyed by Integer.
 */
public interface PaqueteConceptoNOMBL extends GenericBL<PaqueteConceptoNOMTO>{
	/**
	 * Obtiene un hashMap de los PaqueteConceptoNOMTO segun el idPaquete proporcionado
	 * @param idPaquete
	 * @param dbSession
	 * @return
	 */
	public HashMap<Integer, PaqueteConceptoNOMTO> getPaqueteConceptoNOMPorPaquete(Integer idPaquete, DBSessionTO dbSession);
	
	/**
	 * Elimina todas las relaciones que haya creado un paquete 
	 * @param idPaquete
	 * @param dbSession
	 * @return
	 */
	public ResultadoWS eliminarRelacionesPorPaquete(Integer idPaquete, DBSessionTO dbSession);

}
