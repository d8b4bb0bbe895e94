/*
 * Paged filter for data sources, with title and database-type criteria marked by @Query, and
 * projectId and delStatus fields that carry no such annotation.
 */
package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 
 * D_DATA_SCHEMA 数据源表 查询对象
 * 
 */
public class DDataSchemaQuery extends PageParam {

	/** 数据源名称 */
	@Query(name = "数据源名称", display = true)
    private String title;
	
	@Query(name = "数据库类型", display = true, dict = "SC_DB_TYPE", type = 5)
    private String dbType; //数据库类型(mysql oracle ...)
    
    private Long projectId; //项目ID
    
    /**
     * Boxed Integer, so null means no deletion status was set.
     */
    private Integer delStatus;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Integer getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(Integer delStatus) {
        this.delStatus = delStatus;
    }

}
