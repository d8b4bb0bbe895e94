/*
 * Spring service for CoreAudit operation-log records; the class-level @Transactional makes every
 * public method, including those inherited from CoreBaseService, run in a transaction.
 */
package com.frame.admin.core.service;

import com.frame.admin.core.dao.CoreAuditDao;
import com.frame.admin.core.entity.CoreAudit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 操作日志
 */
@Service
@Transactional
public class CoreAuditService extends CoreBaseService<CoreAudit> {
    @Autowired
    private CoreAuditDao sysAuditDao;

}
