/*
 * Business-layer access to remolque records through one RemolqueDAOImp created with the object.
 * Every method forwards unchanged except validaPlacaRemolque, which turns the plate lookup into a
 * yes/no answer.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.RemolqueDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class RemolqueBLImp {
	private final RemolqueDAOImp dao = new RemolqueDAOImp();

	public RemolqueTO getById(int id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	
	public RemolqueTO getByPlaca(String placa, DBSessionTO session) {
		return dao.getByPlaca(placa, session);
	}
	
	/**
	 * True when a record with this plate exists, using the same lookup as getByPlaca, so it checks
	 * existence rather than the plate's format.
	 */
	public Boolean validaPlacaRemolque(String placa, DBSessionTO session){
		return dao.getByPlaca(placa, session) != null;
	}
	
	public List<RemolqueTO> getByEntity(RemolqueTO to, DBSessionTO session) {
		return dao.getByEntity(to, session);
	}
	
	public ResultadoWS insert(RemolqueTO to, DBSessionTO session) {
		return dao.insert(to, session);
	}
	
	public ResultadoWS update(RemolqueTO to, DBSessionTO session) {
		return dao.update(to, session);
	}
	
	public ResultadoWS delete(RemolqueTO to, DBSessionTO session) {
		return dao.delete(to, session);
	}
	
}
