/*
 * Paging filter for screens, shaped like ScContentQuery: name, type, remark, release status,
 * creator and group carry @Query annotations, while groupId, author, projectId, viewProject and
 * delStatus are unannotated and reached through accessors. Here status uses the SC_RELEASE_STATUS
 * dictionary and is displayed, type uses SC_CONTENT_TYPE, and getViewProject maps an unset flag to
 * false.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

public class ScScreenQuery extends PageParam {
	
	@Query(name = "大屏名称", display=true)
	private String name;
	@Query(name = "类型", display=false, type = 5, dict = "SC_CONTENT_TYPE")
	private String type;
	@Query(name = "说明", display=false)
	private String remark;
	@Query(name = "发布状态", display=true, type = 5, dict = "SC_RELEASE_STATUS")
	private Integer status;
	@Query(name = "创建者", display=true)
	private String createName;
	/**
	 * Same remote group picker options as ScContentQuery.vgroupId; the string value is kept apart
	 * from the numeric groupId, and nothing here copies one into the other.
	 */
	@Query(name = "所属分组", display=true, type = 52, options="{\"remoteUrl\":\"/cms/scVisualGroup/selectList.json\",\"radio\":true,\"searchKey\":\"name\",\"pageKey\":\"page\",\"pageLimitKey\":\"limit\"}")
	private String vgroupId;

	private Long groupId;
	private String author;
	private Long projectId;
	private Boolean viewProject;
	private Integer delStatus;
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
	 * Maps a null flag to false so callers can test it directly; passing null to the setter brings
	 * back that default.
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
