/*
 * Declares a data-access contract for AclaracionEstatusTO that adds no operations of its own
 * beyond those inherited from GenericDAO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.AclaracionEstatusTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;

public interface AclaracionEstatusDAO  extends GenericDAO<AclaracionEstatusTO>{
	
}
