/*
 * Data-access contract for MovimientoTO entries on GenericDAO. Next to the common id lookup,
 * entity list, and entity-based update and delete, it maps an origin id to a poliza id.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface MovimientoDAO extends GenericDAO<MovimientoTO> {
	
    public MovimientoTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<MovimientoTO> getByEntity(MovimientoTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(MovimientoTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(MovimientoTO entidad, DBSessionTO dbSessionTO);
    /**
     * Returns the boxed Integer id of a poliza rather than a movement object.
     */
    public Integer getIdPolizaByIdOrigen(Integer idOrigen, DBSessionTO dbSession);
}
