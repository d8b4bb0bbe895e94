/*
 * Business layer for cheque records that hands each call straight to one data-access object,
 * created once with the instance. Save chooses between update and insert by looking at the cheque
 * id.
 */
package com.obvivia.facturable.cuentasPago.blimp;

import com.obvivia.facturable.cuentasPago.daoimp.CuentaPagoChequeDAOImp;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoChequeTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class CuentaPagoChequeBLImp {

	private CuentaPagoChequeDAOImp dao;
	
	public CuentaPagoChequeBLImp() {
		dao = new CuentaPagoChequeDAOImp();
	}
	
	public CuentaPagoChequeTO getById(int idCheque, DBSessionTO session) {
		return dao.getById(idCheque, session);
	}
	
	public List<CuentaPagoChequeTO> getByEntity(CuentaPagoChequeTO entidad, DBSessionTO session) {
		return dao.getByEntity(entidad, session);
	}
    
    public ResultadoWS update(CuentaPagoChequeTO to, DBSessionTO session) {
    	return dao.updateCuentaPagoCheque(to, session);
    }
    
    public ResultadoWS insert(CuentaPagoChequeTO to, DBSessionTO session) {
    	return dao.insertCuentaPagoCheque(to, session);
    }
	
	
	public ResultadoWS save(CuentaPagoChequeTO to, DBSessionTO session) {
		// An id above zero means the cheque already exists and is updated. Zero or a negative id,
		// for example a new cheque with id 0, goes to insert instead.
		if (to.getIdCheque() > 0) {
			return dao.updateCuentaPagoCheque(to, session);
		}
		return dao.insertCuentaPagoCheque(to, session);
	}
}
