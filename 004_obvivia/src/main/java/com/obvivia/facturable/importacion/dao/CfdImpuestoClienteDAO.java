/*
 * Extends the generic CfdImpuestoClienteTO contract with one extra lookup that returns the
 * CfdImpuestoClienteTO rows linked to a CFD id.
 */
package com.obvivia.facturable.importacion.dao;

import com.obvivia.facturable.importacion.to.CfdImpuestoClienteTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface CfdImpuestoClienteDAO extends GenericDAO<CfdImpuestoClienteTO> {

	public ArrayList<CfdImpuestoClienteTO> getByIdCfd(Integer cfdId, DBSessionTO session);

}
