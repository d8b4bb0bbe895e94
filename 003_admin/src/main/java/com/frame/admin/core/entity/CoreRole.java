package com.frame.admin.core.entity;

import java.util.Date;
import org.beetl.sql.core.annotatoin.AutoID;

/**
 * 角色 (core_role)
 */
public class CoreRole extends BaseEntity {
    private Long id;
    private String code;
    private String name;
    /**
     * Roles belong to one tenant.
     */
    private Long tenantId;
    private Date createTime;

    /**
     * The database assigns the id on insert.
     */
    @AutoID
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
