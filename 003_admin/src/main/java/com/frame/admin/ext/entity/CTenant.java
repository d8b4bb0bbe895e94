package com.frame.admin.ext.entity;

import com.frame.admin.core.entity.BaseEntity;
import org.beetl.sql.core.annotatoin.AutoID;

/**
 * 租户 (c_tenant)
 */
public class CTenant extends BaseEntity {
    private Long id;
    private String code;
    private String name;
    /**
     * CTenantService adds no queries; rows are read and written through the base service only.
     */
    private String subdomain;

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

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }
}
