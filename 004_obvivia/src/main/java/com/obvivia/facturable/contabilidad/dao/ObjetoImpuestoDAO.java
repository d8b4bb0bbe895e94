/*
 * Data-access contract for ObjetoImpuestoTO records on GenericDAO. Unlike its sibling DAOs, it
 * returns a List, declares insert explicitly and declares no delete.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.ObjetoImpuestoTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ObjetoImpuestoDAO extends GenericDAO<ObjetoImpuestoTO>{

    public ObjetoImpuestoTO getById(Integer id, DBSessionTO dbSession);
    public List<ObjetoImpuestoTO> getByEntity(ObjetoImpuestoTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS insert(ObjetoImpuestoTO entity, DBSessionTO dbSessionTO);
    public ResultadoWS update(ObjetoImpuestoTO entity, DBSessionTO dbSessionTO);
	
	
	
}
