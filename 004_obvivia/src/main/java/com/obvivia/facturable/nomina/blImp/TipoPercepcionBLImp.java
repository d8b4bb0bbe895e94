/*
 * Serves TipoPercepcionTO entries by id, filter entity and clave through one shared
 * TipoPercepcionDAOImp. getMapTiposPercepciones also runs a fixed filter query and indexes the
 * rows by idTipoPercepcion so callers can look types up by id.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.TipoPercepcionDAOImp;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
import com.obvivia.facturable.toolkit.bl.ReadOnlyGenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TipoPercepcionBLImp implements ReadOnlyGenericBL<TipoPercepcionTO> {

	private TipoPercepcionDAOImp dao = new TipoPercepcionDAOImp();
	
	
	@Override
	public TipoPercepcionTO getById(Integer entityId,DBSessionTO dBSessionTO) {
		return dao.getById(entityId,dBSessionTO);
	}

	@Override
	public ArrayList<TipoPercepcionTO> getByEntity(TipoPercepcionTO entity,DBSessionTO dBSessionTO) {
		ArrayList<TipoPercepcionTO> resultado = null;
		resultado = dao.getByEntity(entity,dBSessionTO);
		return resultado;
	}
	
	public TipoPercepcionTO getByClave(String clave,DBSessionTO dBSessionTO){
		return dao.getByClave(clave,dBSessionTO);
	}


	public Map<Integer, TipoPercepcionTO> getMapTiposPercepciones(DBSessionTO dBSessionTO)
	{
		Map<Integer, TipoPercepcionTO> map = new HashMap<Integer, TipoPercepcionTO>();
		
		// The filter fixes version 2 and id 0; which rows come back depends on how the DAO reads
		// these two fields.
		TipoPercepcionTO filtro = new TipoPercepcionTO();
		filtro.setVersion(2);
		filtro.setIdTipoPercepcion(0);
		
		// The loop below needs a non-null list; an empty list simply yields an empty map.
		ArrayList<TipoPercepcionTO> totales =  dao.getByEntity(filtro,dBSessionTO);
		
		for(TipoPercepcionTO tipo: totales)
		{
			// A later row with the same id replaces an earlier one, so the map holds one entry per
			// distinct id.
			map.put(tipo.getIdTipoPercepcion(), tipo);
		}
		return map;
	}
}
