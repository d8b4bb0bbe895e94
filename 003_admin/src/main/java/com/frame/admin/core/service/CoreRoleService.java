package com.frame.admin.core.service;

import com.frame.admin.core.entity.CoreRole;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Roles.
 */
@Service
@Transactional
public class CoreRoleService extends CoreBaseService<CoreRole> {
}
