/*
 * Data-access contract for ExportacionSatTO export records, extending GenericDAO. It offers single
 * lookup by Integer id, a list driven by an entity, and entity-based update and delete reporting
 * through ResultadoWS, all scoped to a DBSessionTO.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ExportacionSatDAO extends GenericDAO<ExportacionSatTO> {
    public ExportacionSatTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<ExportacionSatTO> getByEntity(ExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(ExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(ExportacionSatTO entidad, DBSessionTO dbSessionTO);

}
