package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * D_DATA_CHART_TYPE: chart types with their render function and default options.
 */
public class DDataChartType extends BaseTenantEntity {

    @NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long id;

    private String name;

    private String code;

    /**
     * classify is a Long here, while PChartCaseQuery filters on a String classify.
     */
    private Long classify;

    /**
     * renderFun and defaultOpt are the values DDataChart reads through tails. Both are plain
     * strings in this class.
     */
    private String renderFun;

    private String defaultOpt;

    private String thumbnail;

    /**
     * sortNo is boxed and may be null.
     */
    private Integer sortNo;

    /**
     * platformTenantId is separate from tenantId. Setting one leaves the other as it is.
     */
    private Long platformTenantId;

    private Long tenantId;

    private Long orgId;

    /**
     * The audit fields are plain holders. Nothing in this class fills them.
     */
    private Long createId;

    private String createName;

    private Date createTime;

    private Long updateId;

    private String updateName;

    private Date updateTime;

    private Integer delFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getClassify() {
        return classify;
    }

    public void setClassify(Long classify) {
        this.classify = classify;
    }

    public String getRenderFun() {
        return renderFun;
    }

    public void setRenderFun(String renderFun) {
        this.renderFun = renderFun;
    }

    public String getDefaultOpt() {
        return defaultOpt;
    }

    public void setDefaultOpt(String defaultOpt) {
        this.defaultOpt = defaultOpt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public Long getPlatformTenantId() {
        return platformTenantId;
    }

    public void setPlatformTenantId(Long platformTenantId) {
        this.platformTenantId = platformTenantId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateId() {
        return updateId;
    }

    public void setUpdateId(Long updateId) {
        this.updateId = updateId;
    }

    public String getUpdateName() {
        return updateName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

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
