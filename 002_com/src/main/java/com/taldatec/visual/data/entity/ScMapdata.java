package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * SC_MAPDATA: GeoJSON map data by area code; createType 1 = downloaded, 0 = uploaded.
 */
public class ScMapdata extends BaseTenantEntity {

    /**
     * The id is required only in the UPDATE validation group; on insert it may stay null for
     * core_seq or the simple generator to fill.
     */
    @NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long id;

    private String code;

    private String name;

    private Long pid;

    private String level;

    /**
     * Holds the whole GeoJSON as one string; nothing here parses or checks it.
     */
    private String data;

    /**
     * Boxed, so a row without a create type reads null, neither 1 nor 0, and unboxing it to int
     * throws.
     */
    private Integer createType;

    private Long tenantId;

    private Long createId;

    private Date createTime;

    private Date updateTime;

    /**
     * Also boxed, so null and 0 stay distinct.
     */
    private Integer delFlag;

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

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getCreateType() {
        return createType;
    }

    public void setCreateType(Integer createType) {
        this.createType = createType;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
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

    /**
     * Returns the stored Date itself, so callers share it with this entity.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }
}
