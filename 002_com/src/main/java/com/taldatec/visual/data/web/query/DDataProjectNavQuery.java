package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * D_DATA_PROJECT_NAV 门户导航 查询对象
 */
public class DDataProjectNavQuery extends PageParam {

    @Query(name = "名称", display = true)
    private String name;

    /**
     * A boxed Long, so null (not given) stays distinct from 0.
     */
    private Long pid;

    private Long projectId;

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

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }
}
