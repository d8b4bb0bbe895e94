/*
 * Provides read-only TipoJornadaTO lookups by id, filter entity or clave, each forwarded with the
 * caller's session to a TipoJornadaDAOImp.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.TipoJornadaDAOImp;
import com.obvivia.facturable.nomina.to.TipoJornadaTO;
import com.obvivia.facturable.toolkit.bl.ReadOnlyGenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class TipoJornadaBLImp implements ReadOnlyGenericBL<TipoJornadaTO>{

	/**
	 * Created with the instance and shared by every method on it.
	 */
	private TipoJornadaDAOImp dao = new TipoJornadaDAOImp();
	
	@Override
	public TipoJornadaTO getById(Integer entityId,DBSessionTO dBSessionTO) {
		return dao.getById(entityId,dBSessionTO);
	}

	@Override
	public ArrayList<TipoJornadaTO> getByEntity(TipoJornadaTO entity,DBSessionTO dBSessionTO) {
		return dao.getByEntity(entity,dBSessionTO);
	}
	
	/**
	 * This clave lookup lies outside ReadOnlyGenericBL, so it needs a TipoJornadaBLImp reference.
	 */
	public TipoJornadaTO getTipoJornadaByClave(String clave,DBSessionTO dBSessionTO){
		return dao.getTipoJornadaByClave(clave,dBSessionTO);
	}

}
