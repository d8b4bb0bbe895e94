/*
 * Data-access contract for bank reconciliations. On top of the generic operations it adds a lookup
 * by account, year and month, and a read of the balances from an account's latest reconciliation.
 */
package com.obvivia.facturable.cuentasPago.dao;

import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaTO;
import com.obvivia.facturable.cuentasPago.vo.ConciliacionBancariaSaldosVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ConciliacionBancariaDAO extends GenericDAO<ConciliacionBancariaTO> {
	
	@Override
	public ConciliacionBancariaTO getById(Integer idConciliacionBancaria, DBSessionTO session);
	
	@Override
	public ResultadoWS update(ConciliacionBancariaTO entity, DBSessionTO session);
	
	@Override
	public ArrayList<ConciliacionBancariaTO> getByEntity(ConciliacionBancariaTO entity, DBSessionTO session);
	
	/**
	 * Selects the reconciliation of one account for the given year and month.
	 */
	public ConciliacionBancariaTO getConciliacionBancaria(Integer idCuenta, Integer anio, Integer mes, DBSessionTO session);
	
	/**
	 * Returns the balances of the most recent reconciliation for the account as a view object
	 * rather than a full reconciliation.
	 */
	public ConciliacionBancariaSaldosVO getSaldosUltimaConciliacionBancaria(Integer idCuenta,DBSessionTO session);

}
