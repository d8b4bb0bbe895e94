/*
 * Passes deduction-concept CRUD through to the DAO held by each instance. The only addition is a
 * guard around search by example, so that an unsupported lookup turns into an empty result.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.ConceptoDeduccionDAOImp;
import com.obvivia.facturable.nomina.daoImp.PercepcionDAOImp;
import com.obvivia.facturable.nomina.to.ConceptoDeduccionTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConceptoDeduccionBLImp implements GenericBL<ConceptoDeduccionTO>{
	
	private static final Logger log = LoggerFactory.getLogger(PercepcionDAOImp.class);
	
	/**
	 * Created with the BL object and shared by all of its methods.
	 */
	private ConceptoDeduccionDAOImp dao = new ConceptoDeduccionDAOImp();
	

	@Override
	public ConceptoDeduccionTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	
	@Override
	public ArrayList<ConceptoDeduccionTO> getByEntity(ConceptoDeduccionTO entity, DBSessionTO session) {
		
		// Starting from an empty list means that when the DAO throws NotSupportedOperation, the
		// caller gets an empty list rather than null. The error is logged with its stack trace.
		ArrayList<ConceptoDeduccionTO> resultado = new ArrayList<ConceptoDeduccionTO>();
		
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(ConceptoDeduccionTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConceptoDeduccionTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ConceptoDeduccionTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}

}
