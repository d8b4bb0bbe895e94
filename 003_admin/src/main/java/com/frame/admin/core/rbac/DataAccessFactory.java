/*
 * Looks up DataAccess rules by type, lists them all, and builds a user's org tree.
 */
package com.frame.admin.core.rbac;

import com.frame.admin.core.rbac.tree.OrgItem;

import java.util.List;

public interface DataAccessFactory {

	DataAccess getDataAccess(Integer type);

	OrgItem getUserOrgTree(OrgItem org);

	List<DataAccess> all();
}
