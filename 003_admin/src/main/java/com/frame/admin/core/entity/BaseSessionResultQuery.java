package com.frame.admin.core.entity;

/**
 * The session's user, org and tenant, as services put them on their queries.
 */
public class BaseSessionResultQuery {
    /**
     * Nothing here checks the values, so a query carries whatever the service copied from the
     * session, nulls included.
     */
    private Long userId;
    private String userName;
    private Long orgId;
    private Long tenantId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
