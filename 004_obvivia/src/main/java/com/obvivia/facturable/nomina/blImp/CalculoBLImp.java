/*
 * Forwards calculation CRUD to a new CalculoDAOImp on each call. It also builds a lookup of
 * formulas, keyed by identifier, from the active calculations found by example.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.CalculoBL;
import com.obvivia.facturable.nomina.dao.CalculoDAO;
import com.obvivia.facturable.nomina.daoImp.CalculoDAOImp;
import com.obvivia.facturable.nomina.to.CalculoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;

public class CalculoBLImp implements CalculoBL {
	
	

	@Override
	public CalculoTO getById(Integer id, DBSessionTO session) {		
		
		// No DAO is kept as a field; each method makes its own, so instances of this class hold no
		// state between calls.
		CalculoDAO dao = new CalculoDAOImp();
		
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<CalculoTO> getByEntity(CalculoTO entity, DBSessionTO session) {
		
		CalculoDAO dao = new CalculoDAOImp();
		
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(CalculoTO entity, DBSessionTO session) {
		
		CalculoDAO dao = new CalculoDAOImp();
		
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(CalculoTO entity, DBSessionTO session) {
		
		CalculoDAO dao = new CalculoDAOImp();
		
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(CalculoTO entity, DBSessionTO session) {
		
		CalculoDAO dao = new CalculoDAOImp();
		
		return dao.delete(entity, session);
	}

	@Override
	public HashMap<String, String> getMapaFormulas(DBSessionTO session) {
		
		CalculoTO entity = new CalculoTO();
		
		// Only activo is set, so the search-by-example filter is built from that single field and
		// the other fields of the probe play no part.
		entity.setActivo(true);
		
		ArrayList<CalculoTO> calculos = getByEntity(entity, session);
		
		HashMap<String, String> mapaFormulas = new HashMap<String, String>();
		
		for(CalculoTO calculo: calculos) {
			// Keys are identificador values. If two active calculations share one, the one visited
			// later replaces the earlier expression: A with x, then A with y, leaves A mapped to
			// y.
			mapaFormulas.put(calculo.getIdentificador(), calculo.getExpression());
		}
		
		return mapaFormulas;
	}

}
