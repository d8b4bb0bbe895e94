/*
 * Looks up TipoDeduccionTO entries by filter entity or by clave, passing the session to a
 * TipoDeduccionDAOImp.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.TipoDeduccionDAOImp;
import com.obvivia.facturable.nomina.to.TipoDeduccionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class TipoDeduccionBLImp {

	private TipoDeduccionDAOImp dao = null;
	
	
	/**
	 * The constructor creates the DAO, and every later call on this instance reuses it.
	 */
	public TipoDeduccionBLImp(){
		dao = new TipoDeduccionDAOImp();
	}
	
	
	public ArrayList<TipoDeduccionTO> getByEntity(TipoDeduccionTO entity,DBSessionTO dBSessionTO){
		return dao.getByEntity(entity, dBSessionTO);
	}
	
	public TipoDeduccionTO getByClave(String clave,DBSessionTO dBSessionTO){
		return dao.getByClave(clave, dBSessionTO);
	}
}
