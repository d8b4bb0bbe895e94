/*
 * Export-side counterpart of the cheque-poliza DAO for ChequePolizaExportacionSatTO. It has the
 * same four operations: getById by Integer, getByEntity returning an ArrayList, and update and
 * delete that take the whole entity and return ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.ChequePolizaExportacionSatTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ChequePolizaExportacionSatDAO extends GenericDAO<ChequePolizaExportacionSatTO>{
    public ChequePolizaExportacionSatTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<ChequePolizaExportacionSatTO> getByEntity(ChequePolizaExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(ChequePolizaExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(ChequePolizaExportacionSatTO entity, DBSessionTO dbSessionTO);
}
