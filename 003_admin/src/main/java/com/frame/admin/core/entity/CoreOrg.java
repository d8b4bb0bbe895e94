package com.frame.admin.core.entity;

import java.util.Date;
import org.beetl.sql.core.annotatoin.AutoID;

/**
 * 机构 (core_org); seq is the org path, e.g. 1.3.
 */
public class CoreOrg extends BaseEntity {
    private Long id;
    private String code;
    private String name;
    /**
     * The org path, e.g. 1.3; it is stored as text, not computed from parentOrgId when read.
     */
    private String seq;
    private Long parentOrgId;
    /**
     * This entity extends BaseEntity, not BaseTenantEntity, yet carries its own tenant column.
     */
    private Long tenantId;
    private Date createTime;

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

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public Long getParentOrgId() {
        return parentOrgId;
    }

    public void setParentOrgId(Long parentOrgId) {
        this.parentOrgId = parentOrgId;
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
