package com.frame.admin.core.entity;

/**
 * Base of the entities that belong to a tenant; each declares its own tenantId column.
 */
public class BaseTenantEntity extends BaseEntity {
}
