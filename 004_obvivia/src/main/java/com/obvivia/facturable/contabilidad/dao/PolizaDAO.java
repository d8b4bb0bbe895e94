/*
 * Declares the persistence contract for PolizaTO over GenericDAO: lookups by id and by a PolizaTO,
 * update and delete returning ResultadoWS, and a list query with several filters.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface PolizaDAO extends GenericDAO<PolizaTO> {

	public PolizaTO getById(Integer idPoliza, DBSessionTO dbSession);
	
	public ArrayList<PolizaTO> getByEntity(PolizaTO poliza, DBSessionTO dbSession);
	
	public ResultadoWS update(PolizaTO poliza, DBSessionTO dbSession);
	
	public ResultadoWS delete(PolizaTO poliza, DBSessionTO dbSession);
	
	/**
	 * All six filters are Integer, so the compiler cannot catch two swapped arguments; callers
	 * must pass year, month, period and the three movement values in exactly this order.
	 */
	public ArrayList<PolizaTO> getPolizasPorFechayIdOrigenMovimientos(Integer anio, Integer mes, Integer periodo, Integer idOrigenMovimiento, Integer idMovimiento, Integer cveMovimiento, DBSessionTO dbSession);
	
}
