package com.frame.admin.core.entity;

import org.beetl.sql.core.annotatoin.AutoID;

/**
 * 用户在机构中的角色 (core_user_role)
 */
public class CoreUserRole extends BaseEntity {
    private Long id;
    private Long userId;
    private Long roleId;
    /**
     * A role is held within an org, so the same user can have different roles in different orgs;
     * queryRoles takes both ids.
     */
    private Long orgId;

    @AutoID
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
