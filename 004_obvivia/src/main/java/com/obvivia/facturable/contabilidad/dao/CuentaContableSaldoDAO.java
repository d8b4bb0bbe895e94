/*
 * Data-access contract for account balances on GenericDAO. Balances are also reachable through a
 * four-part key, and the single-id operations are declared as possibly unsupported.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CuentaContableSaldoDAO extends GenericDAO<CuentaContableSaldoTO> {
    /**
     * Declares NotSupportedOperation, so callers of this single-id form must handle that
     * exception.
     */
    public CuentaContableSaldoTO getById(Integer id, DBSessionTO dbSession) throws NotSupportedOperation;
    /**
     * The composite key is account id, ejercicio, periodo and company id; this overload declares
     * no NotSupportedOperation.
     */
    public CuentaContableSaldoTO getById(Integer idCuenta, Integer ejercicio,Integer periodo, Integer idEmpresa, DBSessionTO dbSession);
    public ArrayList<CuentaContableSaldoTO> getByEntity(CuentaContableSaldoTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(CuentaContableSaldoTO entidad, DBSessionTO dbSessionTO);
    /**
     * Like the single-id lookup, delete declares NotSupportedOperation, while update does not.
     */
    public ResultadoWS delete(CuentaContableSaldoTO entidad, DBSessionTO dbSessionTO) throws NotSupportedOperation;
}
