package com.frame.admin.ext.service;

import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.ext.entity.CTenant;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Tenants.
 */
@Service
@Transactional
public class CTenantService extends CoreBaseService<CTenant> {
}
