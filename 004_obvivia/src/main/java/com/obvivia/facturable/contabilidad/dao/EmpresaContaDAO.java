/*
 * Persistence contract for EmpresaContaTO company records on GenericDAO. It declares lookup by
 * Integer id, an ArrayList for an entity argument, and update and delete that take the entity and
 * return ResultadoWS, each within a DBSessionTO.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.EmpresaContaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface EmpresaContaDAO extends GenericDAO<EmpresaContaTO> {
    public EmpresaContaTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<EmpresaContaTO> getByEntity(EmpresaContaTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(EmpresaContaTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(EmpresaContaTO entidad, DBSessionTO dbSessionTO);


}
