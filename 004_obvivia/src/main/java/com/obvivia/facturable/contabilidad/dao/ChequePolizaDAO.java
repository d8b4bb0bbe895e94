/*
 * Data-access contract for cheque-poliza records, extending GenericDAO. It declares lookup by
 * Integer id, a list query driven by an entity, and entity-based update and delete that report
 * through ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.ChequePolizaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ChequePolizaDAO extends GenericDAO<ChequePolizaTO> {
    public ChequePolizaTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<ChequePolizaTO> getByEntity(ChequePolizaTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(ChequePolizaTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(ChequePolizaTO entidad, DBSessionTO dbSessionTO);

}
