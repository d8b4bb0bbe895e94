/*
 * Binds TabuladorSubsidioTO to GenericAdminDAO without adding any method, so its operations all
 * come from that parent.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.TabuladorSubsidioTO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;

public interface TabuladorSubsidioDAO extends GenericAdminDAO<TabuladorSubsidioTO> {

}
