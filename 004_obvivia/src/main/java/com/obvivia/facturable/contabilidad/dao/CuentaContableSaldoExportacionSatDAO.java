/*
 * Export-side balance contract typed to CuentaContableSaldoExportacionSatTO. Unlike the non-export
 * balance DAO, it declares a plain Integer-id lookup with no NotSupportedOperation and no
 * composite-key overload. It also has the entity-driven list and entity-based update and delete.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoExportacionSatTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CuentaContableSaldoExportacionSatDAO extends GenericDAO<CuentaContableSaldoExportacionSatTO> {
    public CuentaContableSaldoExportacionSatTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<CuentaContableSaldoExportacionSatTO> getByEntity(CuentaContableSaldoExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(CuentaContableSaldoExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(CuentaContableSaldoExportacionSatTO entidad, DBSessionTO dbSessionTO);
}
