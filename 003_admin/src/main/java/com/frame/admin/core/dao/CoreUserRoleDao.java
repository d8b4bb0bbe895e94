package com.frame.admin.core.dao;

import com.frame.admin.core.entity.CoreRole;
import com.frame.admin.core.entity.CoreUserRole;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * CoreUserRole DAO; statements in sql/core/coreUserRole.md.
 */
@SqlResource("core.coreUserRole")
public interface CoreUserRoleDao extends BaseMapper<CoreUserRole> {
    /** The roles of the user in the org. */
    List<CoreRole> queryRoles(Long userId, Long orgId);
}
