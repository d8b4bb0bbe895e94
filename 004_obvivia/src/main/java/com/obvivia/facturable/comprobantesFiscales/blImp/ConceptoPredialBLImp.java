/*
 * Kept per instance around a single ConceptoPredialDAOImp; ConceptoBLImp creates a new instance
 * each time it reads or writes predial rows.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.ConceptoPredialDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdPredialTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business logic for the property-record (predial) rows of a concept. Every method passes
 * straight through to the DAO.
 */
public class ConceptoPredialBLImp {

	private static final Logger logger = LoggerFactory.getLogger(ConceptoPredialBLImp.class);

	private ConceptoPredialDAOImp dao;

	public ConceptoPredialBLImp() {
		this.dao = new ConceptoPredialDAOImp();
	}

	public CfdPredialTO getById(int idConceptoPredial, DBSessionTO session) {
		return dao.getById(idConceptoPredial, session);
	}

	/**
	 * ConceptoBLImp turns these rows into PredioTO objects using getnumero and getidCfdPredial.
	 */
	public List<CfdPredialTO> getByConcepto(int idConcepto, DBSessionTO session) {
		return dao.getByConcepto(idConcepto, session);
	}

	/**
	 * ConceptoBLImp fills only numero and idCfdConcepto before calling this.
	 */
	public ResultadoWS insert(CfdPredialTO entidad, DBSessionTO session) {
		return dao.insert(entidad, session);
	}

	public ResultadoWS update(CfdPredialTO entidad, DBSessionTO session) {
		return dao.update(entidad, session);
	}

	/**
	 * The idUbicacion argument is passed to the DAO's deleteAllByConcepto as it is.
	 */
	public ResultadoWS deleteAllByConcepto(int idUbicacion, DBSessionTO session) {
		return dao.deleteAllByConcepto(idUbicacion, session);
	}

}
