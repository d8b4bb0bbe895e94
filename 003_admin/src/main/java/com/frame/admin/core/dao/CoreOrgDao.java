package com.frame.admin.core.dao;

import com.frame.admin.core.entity.CoreOrg;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * CoreOrg DAO; statements in sql/core/coreOrg.md.
 */
@SqlResource("core.coreOrg")
public interface CoreOrgDao extends BaseMapper<CoreOrg> {
    /** The user's own org and the orgs where the user has a role. */
    List<CoreOrg> queryUserOrgs(Long userId, Long orgId);
}
