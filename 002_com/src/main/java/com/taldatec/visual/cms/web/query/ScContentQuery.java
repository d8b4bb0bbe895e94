/*
 * Paging filter for content lists. Title, remark, type, creator name and group are described by
 * @Query annotations, while groupId, status, author, projectId, viewProject and delStatus carry no
 * annotation and are reached only through their accessors. getViewProject is the one accessor that
 * changes a value on the way out: it turns an unset flag into false.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

public class ScContentQuery extends PageParam {
	
	@Query(name = "标题", display=true)
	private String name;
	
	@Query(name = "说明", display=true)
	private String remark;

	@Query(name = "类型", display=false, type = 5, dict = "SC_CONTENT_TYPE")
	private String type;
	
	@Query(name = "创建者", display=false)
	private String createName;
	
	/**
	 * The group filter is a string id whose options JSON points at
	 * /cms/scVisualGroup/selectList.json with single selection, searching by name and paging with
	 * the page and limit keys; the numeric groupId below is kept separately and is not derived
	 * from it.
	 */
	@Query(name = "所属分组", display=true, type = 52, options="{\"remoteUrl\":\"/cms/scVisualGroup/selectList.json\",\"radio\":true,\"searchKey\":\"name\",\"pageKey\":\"page\",\"pageLimitKey\":\"limit\"}")
	private String vgroupId;

	private Long groupId;

	private Integer status;
	private String author;
	private Long projectId;
	private Boolean viewProject;
	private Integer delStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}
	/**
	 * Returns false when the flag was never set or was set to null, so callers can unbox the
	 * result without a null check.
	 */
	public Boolean getViewProject() {
        return viewProject == null ? false : viewProject;
    }

    public void setViewProject(Boolean viewProject) {
        this.viewProject = viewProject;
    }

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getVgroupId() {
		return vgroupId;
	}

	public void setVgroupId(String vgroupId) {
		this.vgroupId = vgroupId;
	}

	public Integer getDelStatus() {
		return delStatus;
	}

	public void setDelStatus(Integer delStatus) {
		this.delStatus = delStatus;
	}
	
}
