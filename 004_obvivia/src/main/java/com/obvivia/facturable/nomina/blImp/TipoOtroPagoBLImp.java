/*
 * Gives read-only access to TipoOtroPagoTO entries by id, filter entity or clave, forwarding each
 * lookup and its session to one TipoOtroPagoDAOImp.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.TipoOtroPagoDAOImp;
import com.obvivia.facturable.nomina.to.TipoOtroPagoTO;
import com.obvivia.facturable.toolkit.bl.ReadOnlyGenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class TipoOtroPagoBLImp implements ReadOnlyGenericBL<TipoOtroPagoTO> {

	
	/**
	 * Built once per instance and reused by all lookups.
	 */
	private TipoOtroPagoDAOImp dao = new TipoOtroPagoDAOImp();
	
	
	@Override
	public TipoOtroPagoTO getById(Integer entityId,DBSessionTO dBSessionTO) {
		return dao.getById(entityId,dBSessionTO);
	}

	@Override
	public ArrayList<TipoOtroPagoTO> getByEntity(TipoOtroPagoTO entity,DBSessionTO dBSessionTO) {
		// The null start is always overwritten by the DAO's return, so this behaves the same as
		// returning the DAO call directly.
		ArrayList<TipoOtroPagoTO> resultado = null;
		resultado = dao.getByEntity(entity,dBSessionTO);
		return resultado;
	}
	
	public TipoOtroPagoTO getByClave(String clave,DBSessionTO dBSessionTO){
		return dao.getByClave(clave,dBSessionTO);
	}

}
