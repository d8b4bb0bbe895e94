/*
 * Passes other-payment concept CRUD straight to the DAO created with each BL instance. It adds no
 * checks, logging or exception handling of its own, so whatever the DAO returns or throws reaches
 * the caller unchanged.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.ConceptoOtroPagoDAOImp;
import com.obvivia.facturable.nomina.to.ConceptoOtroPagoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ConceptoOtroPagoBLImp implements GenericBL<ConceptoOtroPagoTO>{

	/**
	 * Every method of the instance shares this DAO.
	 */
	private ConceptoOtroPagoDAOImp dao = new ConceptoOtroPagoDAOImp(); 
	
	@Override
	public ConceptoOtroPagoTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<ConceptoOtroPagoTO> getByEntity(ConceptoOtroPagoTO entity, DBSessionTO session) {
		// No exception is caught here, so search by example has no fallback value when the DAO
		// fails.
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ConceptoOtroPagoTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConceptoOtroPagoTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ConceptoOtroPagoTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}

}
