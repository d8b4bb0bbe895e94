/*
 * Fulfils ReadOnlyGenericBL for TipoIncapacidadTO by passing id and filter lookups, with the
 * caller's session, to one TipoIncapacidadDAOImp.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.TipoIncapacidadDAOImp;
import com.obvivia.facturable.nomina.to.TipoIncapacidadTO;
import com.obvivia.facturable.toolkit.bl.ReadOnlyGenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class TipoIncapacidadBLImp implements ReadOnlyGenericBL<TipoIncapacidadTO>{

	/**
	 * Created with the instance and reused by both methods, so the class adds no logic beyond
	 * forwarding.
	 */
	private TipoIncapacidadDAOImp dao = new TipoIncapacidadDAOImp();
	
	@Override
	public TipoIncapacidadTO getById(Integer entityId, DBSessionTO dBSessionTO) {
		return dao.getById(entityId, dBSessionTO);
	}

	@Override
	public ArrayList<TipoIncapacidadTO> getByEntity(TipoIncapacidadTO entity,DBSessionTO dBSessionTO) {
		return dao.getByEntity(entity, dBSessionTO);
	}

	
	
}
