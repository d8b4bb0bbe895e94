package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * D_DATA_PROJECT_RELATED 项目关联 查询对象
 */
public class DDataProjectRelatedQuery extends PageParam {

    @Query(name = "项目", display = true)
    private Long projectId;

    @Query(name = "类型", display = true)
    private String type;

    private Long pid;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }
}
