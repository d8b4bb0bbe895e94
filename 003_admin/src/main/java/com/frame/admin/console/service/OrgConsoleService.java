package com.frame.admin.console.service;

import com.frame.admin.core.entity.CoreOrg;
import com.frame.admin.core.service.CoreBaseService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Orgs.
 */
@Service
@Transactional
public class OrgConsoleService extends CoreBaseService<CoreOrg> {
}
