/*
 * Declares a DestinatarioTO DAO that adds nothing to GenericDAO's operations.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;

public interface DestinatarioDAO extends GenericDAO<DestinatarioTO> {

}
