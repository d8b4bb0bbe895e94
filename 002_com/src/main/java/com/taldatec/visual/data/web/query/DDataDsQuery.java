package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * D_DATA_DS 数据源 查询对象
 */
public class DDataDsQuery extends PageParam {

    @Query(name = "数据源名称", display = true)
    private String title;

    @Query(name = "类型", display = true)
    private String type;

    /**
     * A boxed Integer, so an absent value stays null instead of becoming 0 as an int would.
     */
    private Integer delStatus;

    private Long projectId;

    private Long tenantId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(Integer delStatus) {
        this.delStatus = delStatus;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
