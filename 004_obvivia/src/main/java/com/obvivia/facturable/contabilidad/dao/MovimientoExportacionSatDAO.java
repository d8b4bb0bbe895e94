/*
 * Export-side movement contract typed to MovimientoExportacionSatTO. It mirrors the common
 * operations: lookup by Integer id, an ArrayList for an entity, and update and delete that take
 * the entity and return ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.MovimientoExportacionSatTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface MovimientoExportacionSatDAO extends GenericDAO<MovimientoExportacionSatTO> {
    public MovimientoExportacionSatTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<MovimientoExportacionSatTO> getByEntity(MovimientoExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(MovimientoExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(MovimientoExportacionSatTO entidad, DBSessionTO dbSessionTO);

}
