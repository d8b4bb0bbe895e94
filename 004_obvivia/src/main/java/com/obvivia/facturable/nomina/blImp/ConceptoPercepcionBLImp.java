/*
 * Passes perception-concept CRUD to one ConceptoPercepcionDAOImp per BL instance. It catches
 * NotSupportedOperation only on search by example.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.ConceptoPercepcionDAOImp;
import com.obvivia.facturable.nomina.daoImp.PercepcionDAOImp;
import com.obvivia.facturable.nomina.to.ConceptoPercepcionTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConceptoPercepcionBLImp implements GenericBL<ConceptoPercepcionTO>{
	
	private static final Logger log = LoggerFactory.getLogger(PercepcionDAOImp.class);
	
	private ConceptoPercepcionDAOImp dao = new ConceptoPercepcionDAOImp();
	

	@Override
	public ConceptoPercepcionTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	
	@Override
	public ArrayList<ConceptoPercepcionTO> getByEntity(ConceptoPercepcionTO entity, DBSessionTO session) {
		
		// When the DAO throws NotSupportedOperation, the error is logged and null is returned,
		// unlike the deduction BL, which returns an empty list. Callers that iterate over the
		// result need a null check.
		ArrayList<ConceptoPercepcionTO> resultado = null;
		
		try { resultado = dao.getByEntity(entity, session); }
		catch (NotSupportedOperation e) { log.error(e.getMessage(), e); }
		
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(ConceptoPercepcionTO entity, DBSessionTO session) {
		// insert, update and delete add nothing to the DAO call, so their ResultadoWS and any
		// exception come straight from ConceptoPercepcionDAOImp.
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConceptoPercepcionTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ConceptoPercepcionTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}

}
