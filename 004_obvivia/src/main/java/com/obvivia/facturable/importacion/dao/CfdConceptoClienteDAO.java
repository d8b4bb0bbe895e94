/*
 * Extends the generic CfdConceptoClienteTO contract with one extra lookup that returns every
 * concept row belonging to a given CFD id.
 */
package com.obvivia.facturable.importacion.dao;

import com.obvivia.facturable.importacion.to.CfdConceptoClienteTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface CfdConceptoClienteDAO extends GenericDAO<CfdConceptoClienteTO> {

	public ArrayList<CfdConceptoClienteTO> getByIdCfd(Integer idCfd, DBSessionTO session);

}
