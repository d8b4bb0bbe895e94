package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.PerdedSATTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

/**
 * Read-only access to the PerdedSAT catalog; it does not extend GenericBL, so only these three
 * operations are offered.
 */
public interface PerdedSATBL {

	/**
	 * Busca los PerdedSATTO por el tipoPercepcionDeduccionJocId
	 * @param idTipoAfectacion
	 * @param dbSession
	 * @return
	 */
	ArrayList<PerdedSATTO> getPerdedSATPorTipoAfectacion(int idTipoAfectacion,DBSessionTO dbSession);
	
	/**
	 * Metodo auxiliar para obtener un solo PerdedSATTO basado en el id
	 * @param id
	 * @param dbSession
	 * @return
	 */
	PerdedSATTO getById(Integer id, DBSessionTO dbSession);
	
	/**
	 * metodo que obtiene todo el catalogo de PerdedSAT(de la tabla)
	 * @param dbSession
	 * @return
	 */
	ArrayList<PerdedSATTO> getPerdedList( DBSessionTO dbSession);
	
}
