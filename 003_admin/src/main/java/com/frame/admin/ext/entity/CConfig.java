package com.frame.admin.ext.entity;

import com.frame.admin.core.entity.BaseEntity;
import java.util.Date;
import org.beetl.sql.core.annotatoin.AutoID;

/**
 * 系统配置 (c_config)
 */
public class CConfig extends BaseEntity {
    private Long id;
    private String code;
    private String name;
    /**
     * The value is kept as text whatever its kind; readers convert it themselves.
     */
    private String cfgValue;
    private String remark;
    private Long createId;
    private Date createTime;
    /**
     * The fields are wrapper types, so a template query leaves a null field out rather than
     * matching 0.
     */
    private Long tenantId;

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

    public String getCfgValue() {
        return cfgValue;
    }

    public void setCfgValue(String cfgValue) {
        this.cfgValue = cfgValue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
