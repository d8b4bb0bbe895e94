package com.frame.admin.core.dao;

import com.frame.admin.core.entity.CoreAudit;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * CoreAudit DAO; statements in sql/core/coreAudit.md.
 */
@SqlResource("core.coreAudit")
public interface CoreAuditDao extends BaseMapper<CoreAudit> {
}
