/*
 * Thin business layer over ConceptosCartaPorteDAOImp for carta porte concept records. Each method
 * forwards its arguments and session to one DAO call and returns that result unchanged, with no
 * validation or error handling added.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.ConceptosCartaPorteDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ConceptoCartaPorteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class ConceptosCartaPorteBLImp {
	
	private ConceptosCartaPorteDAOImp dao;
	
	public ConceptosCartaPorteBLImp() {
		this.dao = new ConceptosCartaPorteDAOImp();
	}
	
	/**
	 * Lists records without a filter, unlike getConceptosCartaPorteByEntity.
	 */
	public ArrayList<ConceptoCartaPorteTO> getConceptosCartaPorte(DBSessionTO session) {
		return dao.getConceptos(session);
	}
	
	/**
	 * The fields set on entity serve as the filter, as the DAO reads them.
	 */
	public List<ConceptoCartaPorteTO> getConceptosCartaPorteByEntity(ConceptoCartaPorteTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}
	
	public ResultadoWS insert(ConceptoCartaPorteTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}
	
	public ResultadoWS update(ConceptoCartaPorteTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}
	
	public ResultadoWS delete(ConceptoCartaPorteTO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}

}
