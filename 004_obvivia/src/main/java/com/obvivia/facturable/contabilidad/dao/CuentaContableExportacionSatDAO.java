/*
 * Export-side account contract typed to CuentaContableExportacionSatTO. It declares lookup by
 * Integer id, a list query driven by an entity, and update and delete that take the whole entity,
 * each within a DBSessionTO and returning ResultadoWS for writes.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.CuentaContableExportacionSatTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CuentaContableExportacionSatDAO extends GenericDAO<CuentaContableExportacionSatTO> {
    public CuentaContableExportacionSatTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<CuentaContableExportacionSatTO> getByEntity(CuentaContableExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(CuentaContableExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(CuentaContableExportacionSatTO entidad, DBSessionTO dbSessionTO);
}
