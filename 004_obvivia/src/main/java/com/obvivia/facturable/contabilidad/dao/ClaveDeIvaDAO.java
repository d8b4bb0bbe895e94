/*
 * Data-access contract for ClaveDeIvaTO records on GenericDAO. It declares single lookup by
 * Integer id, a list query from an entity, and entity-based update and delete returning
 * ResultadoWS, each given a DBSessionTO.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.ClaveDeIvaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ClaveDeIvaDAO extends GenericDAO<ClaveDeIvaTO>{
	
    public ClaveDeIvaTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<ClaveDeIvaTO> getByEntity(ClaveDeIvaTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(ClaveDeIvaTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(ClaveDeIvaTO entidad, DBSessionTO dbSessionTO);

}
