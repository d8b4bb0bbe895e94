/*
 * Hands back the incoterm list by creating a new IncotermDAOImp on each call; the shown method
 * uses nothing inherited from AbstractDAO.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.IncotermDAOImp;
import com.obvivia.facturable.admin.to.IncotermTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;

import java.util.ArrayList;

/**
 * IncotermBLImp 
 * 
 */
public class IncotermBLImp extends AbstractDAO {

	public ArrayList<IncotermTO> getIncoterms() {

		IncotermDAOImp dao = new IncotermDAOImp();
		return dao.getIncoterms();
	}

}
