/*
 * Binds TabuladorISRTO to GenericAdminDAO and declares nothing of its own, so its operations all
 * come from that parent.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.TabuladorISRTO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;

public interface TabuladorISRDAO extends GenericAdminDAO<TabuladorISRTO> {

}
