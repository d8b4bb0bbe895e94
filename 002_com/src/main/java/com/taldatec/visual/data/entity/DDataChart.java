package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import java.util.List;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * D_DATA_CHART: chart library; the chart-type columns read through tails (renderFun, defaultOpt) come from the joined chart type.
 */
public class DDataChart extends BaseTenantEntity {

    @NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long id;

    private String name;

    private String type;

    /**
     * options and configExt are kept as opaque strings. This class never parses them.
     */
    private String options;

    private String configExt;

    private Long projectId;

    private String thumbnail;

    private String remark;

    /**
     * dsList is stored by reference. The getter returns the same list, so changes made through it
     * affect this object.
     */
    private List<DDataChartDs> dsList;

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

    /**
     * delFlag is boxed, so an unset flag is null rather than 0.
     */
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getConfigExt() {
        return configExt;
    }

    public void setConfigExt(String configExt) {
        this.configExt = configExt;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<DDataChartDs> getDsList() {
        return dsList;
    }

    public void setDsList(List<DDataChartDs> dsList) {
        this.dsList = dsList;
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
