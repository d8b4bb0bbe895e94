package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * D_DATA_CHART 图表 查询对象
 */
public class DDataChartQuery extends PageParam {

    @Query(name = "图表名称", display = true)
    private String name;

    @Query(name = "图表类型", display = true)
    private String type;

    private Long projectId;

    private Long tenantId;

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
