package com.frame.admin.core.dao;

import com.frame.admin.core.entity.CoreUser;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * CoreUser DAO; statements in sql/core/coreUser.md.
 */
@SqlResource("core.coreUser")
public interface CoreUserDao extends BaseMapper<CoreUser> {
    /** The active user of that code in the tenant (any tenant when tenantId is null). */
    CoreUser getUserByCode(String code, Long tenantId);
}
