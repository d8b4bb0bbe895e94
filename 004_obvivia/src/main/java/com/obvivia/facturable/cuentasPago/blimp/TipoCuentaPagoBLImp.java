/*
 * Business layer for payment account types that forwards lookup by id, search by entity, insert
 * and update to a data-access object created on each call. Delete is refused here without touching
 * the database.
 */
package com.obvivia.facturable.cuentasPago.blimp;

import com.obvivia.facturable.cuentasPago.bl.TipoCuentaPagoBL;
import com.obvivia.facturable.cuentasPago.daoimp.TipoCuentaPagoDAOImp;
import com.obvivia.facturable.cuentasPago.to.TipoCuentaPagoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class TipoCuentaPagoBLImp implements TipoCuentaPagoBL{

	@Override
	public TipoCuentaPagoTO getById(Integer id, DBSessionTO session) {
		TipoCuentaPagoDAOImp dao = new TipoCuentaPagoDAOImp();
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<TipoCuentaPagoTO> getByEntity(TipoCuentaPagoTO entity, DBSessionTO session) {
		TipoCuentaPagoDAOImp dao = new TipoCuentaPagoDAOImp();
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(TipoCuentaPagoTO entity, DBSessionTO session) {
		TipoCuentaPagoDAOImp dao = new TipoCuentaPagoDAOImp();
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(TipoCuentaPagoTO entity, DBSessionTO session) {
		TipoCuentaPagoDAOImp dao = new TipoCuentaPagoDAOImp();
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(TipoCuentaPagoTO entity, DBSessionTO session) {
		// Result code 0 with the bundle's unsupported-delete message tells the caller the
		// operation was rejected. No data-access object is created, so nothing is removed.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
		resultado.setResultado(0);
		return resultado;
	}

}
