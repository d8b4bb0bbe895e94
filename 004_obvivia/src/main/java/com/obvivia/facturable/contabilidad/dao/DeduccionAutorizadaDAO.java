/*
 * Persistence contract for DeduccionAutorizadaTO records, extending GenericDAO. It declares lookup
 * by Integer id, a list for an entity, and update and delete that take the entity and answer with
 * ResultadoWS within a DBSessionTO.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.DeduccionAutorizadaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface DeduccionAutorizadaDAO extends GenericDAO<DeduccionAutorizadaTO> {
    public DeduccionAutorizadaTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<DeduccionAutorizadaTO> getByEntity(DeduccionAutorizadaTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(DeduccionAutorizadaTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(DeduccionAutorizadaTO entidad, DBSessionTO dbSessionTO);
}
