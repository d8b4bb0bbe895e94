/*
 * Provides read-only access to TipoHorasExtraTO entries for ReadOnlyGenericBL, forwarding each
 * call and its session to a single TipoHorasExtraDAOImp.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.TipoHorasExtraDAOImp;
import com.obvivia.facturable.nomina.to.TipoHorasExtraTO;
import com.obvivia.facturable.toolkit.bl.ReadOnlyGenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class TipoHorasExtraBLImp implements ReadOnlyGenericBL<TipoHorasExtraTO>{
	/**
	 * One DAO per BLImp instance, shared by all three lookups.
	 */
	private TipoHorasExtraDAOImp dao =new TipoHorasExtraDAOImp();
	
	
	@Override
	public TipoHorasExtraTO getById(Integer entityId, DBSessionTO dBSessionTO) {
		return dao.getById(entityId, dBSessionTO);
	}

	
	@Override
	public ArrayList<TipoHorasExtraTO> getByEntity(TipoHorasExtraTO entity,DBSessionTO dBSessionTO) {
		return dao.getByEntity(entity, dBSessionTO);
	}


	/**
	 * A clave lookup beyond the interface, reachable only through a TipoHorasExtraBLImp reference.
	 */
	public TipoHorasExtraTO getTipoHorasExtraByClave(String clave,DBSessionTO dBSessionTO){
		return dao.getTipoHorasExtraByClave(clave, dBSessionTO);
	}

}
