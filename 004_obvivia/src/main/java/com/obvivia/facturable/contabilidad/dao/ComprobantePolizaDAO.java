/*
 * Persistence contract for comprobante-poliza records, extending GenericDAO. Callers get one
 * record by Integer id or an ArrayList for an entity argument, and they update or delete by
 * passing the entity, with results wrapped in ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.ComprobantePolizaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ComprobantePolizaDAO extends GenericDAO<ComprobantePolizaTO> {
    public  ComprobantePolizaTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<ComprobantePolizaTO> getByEntity(ComprobantePolizaTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(ComprobantePolizaTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(ComprobantePolizaTO entidad, DBSessionTO dbSessionTO);

}
