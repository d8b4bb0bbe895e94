/*
 * Export-side variant of the comprobante-poliza contract, typed to
 * ComprobantePolizaExportacionSatTO. It mirrors the same operations: lookup by Integer id, a list
 * for an entity, and update and delete taking the entity, all scoped to a DBSessionTO and
 * reporting through ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.ComprobantePolizaExportacionSatTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ComprobantePolizaExportacionSatDAO extends GenericDAO<ComprobantePolizaExportacionSatTO>{
    public ComprobantePolizaExportacionSatTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<ComprobantePolizaExportacionSatTO> getByEntity(ComprobantePolizaExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(ComprobantePolizaExportacionSatTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(ComprobantePolizaExportacionSatTO entity, DBSessionTO dbSessionTO);

}
