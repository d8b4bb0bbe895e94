/*
 * Data-access contract for CuentaContableTO accounts on GenericDAO. It offers the usual id lookup,
 * entity-driven list, and entity-based update and delete.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CuentaContableDAO extends GenericDAO<CuentaContableTO> {
    public CuentaContableTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<CuentaContableTO> getByEntity(CuentaContableTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(CuentaContableTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(CuentaContableTO entidad, DBSessionTO dbSessionTO);
    /**
     * This is the only query in this interface beyond the common four; it also takes an entity and
     * returns a list of accounts.
     */
    public ArrayList<CuentaContableTO> getCuentasContableMayor(CuentaContableTO entidad, DBSessionTO dbSessionTO);
}
