package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.CalculoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.HashMap;

/**
 * Besides the generic operations on CalculoTO, exposes all formulas keyed by their clave, so
 * callers can look one up without querying each calculation.
 */
public interface CalculoBL extends GenericBL<CalculoTO> {

	/**
	 * Obtiene un hash map de las formulas de todos los calculos de la DB donde la
	 * llave es la clave y el value es la formula
	 * 
	 * @param dbSession
	 * @return
	 */
	public HashMap<String, String> getMapaFormulas(DBSessionTO dbSession);

}
