/*
 * Gives read-only access to TipoContratoTO entries for ReadOnlyGenericBL, sending id and filter
 * lookups to a TipoContratoDAOImp held per instance.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.TipoContratoDAOImp;
import com.obvivia.facturable.nomina.to.TipoContratoTO;
import com.obvivia.facturable.toolkit.bl.ReadOnlyGenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class TipoContratoBLImp implements ReadOnlyGenericBL<TipoContratoTO>{

	private TipoContratoDAOImp dao =new TipoContratoDAOImp();
	
	@Override
	public TipoContratoTO getById(Integer entityId, DBSessionTO dBSessionTO) {
		return dao.getById(entityId, dBSessionTO);
	}

	@Override
	public ArrayList<TipoContratoTO> getByEntity(TipoContratoTO entity,DBSessionTO dBSessionTO) {
		return dao.getByEntity(entity, dBSessionTO);
	}
	
	/**
	 * Outside the ReadOnlyGenericBL contract, so callers need a TipoContratoBLImp reference, not
	 * the interface, to use this clave lookup.
	 */
	public TipoContratoTO getTipoContratoByClave(String clave,DBSessionTO dBSessionTO){
		return dao.getTipoContratoByClave(clave, dBSessionTO);
	}
}
