/*
 * Paging filter for material packages by category id and package name, plus the unannotated
 * projectId and viewProject reached only through accessors; getViewProject turns an unset flag
 * into false.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

public class ScMaterialPackageQuery extends PageParam {
	
	@Query(name = "素材包分类", display=true)
	private Long cid;
	
	@Query(name = "素材包名", display=true)
	private String packageName;
	
	private Long projectId;
	private Boolean viewProject;

	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}
	/**
	 * A flag that was never set, or was set to null, reads as false, the same rule ScContentQuery
	 * and ScScreenQuery follow.
	 */
	public Boolean getViewProject() {
        return viewProject == null ? false : viewProject;
    }

    public void setViewProject(Boolean viewProject) {
        this.viewProject = viewProject;
    }
	
}
