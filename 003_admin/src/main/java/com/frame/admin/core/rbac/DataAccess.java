/*
 * One data-scope rule that resolves organisation access for a user and org.
 */
package com.frame.admin.core.rbac;

public interface DataAccess {
	DataAccessResullt getOrg(Long userId, Long orgId);
	String getName();
	Integer getType();
}
