/*
 * Product-type persistence contract; every operation comes from GenericAdminDAO, typed to
 * TipoProductoAdminTO.
 */
package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.TipoProductoAdminTO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;

public interface TipoProductoAdminDAO extends GenericAdminDAO<TipoProductoAdminTO>{

}
